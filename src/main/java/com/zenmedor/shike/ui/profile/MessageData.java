package com.zenmedor.shike.ui.profile;

/**
 * One entry of the user's message list. NewMessageActivity keeps a list of these; its rows are
 * shown from maps with the keys id, content, time and is_read.
 */
public class MessageData {
}
