/*
 * A background HandlerThread that works through PhotoLoader's pending requests. Each request
 * message claims the holders still in STATE_CANCELED, marks them STATE_DECODING and routes them by
 * face source to a loader. The Stranger, FriendPet and Blog loaders apply bytes cached on disk at
 * once and then request a download. The download callback saves some image sizes to disk, then
 * decodes the bytes into the holder or falls back to the placeholder drawable. The loop and each
 * finished download both post MESSAGE_PROCESS_LOADED_IMAGES to PhotoLoader's handler, which
 * applies finished holders to their views. The paused flag, pendingRequests and imageHolders are
 * all shared with the PhotoLoader.
 */
package com.zenmedor.shike.common;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import com.zenmedor.shike.common.PhotoLoader.FaceType;
import com.zenmedor.shike.face.FaceManager;
import com.zenmedor.shike.frameworkbase.net.http.HttpListener;
import com.zenmedor.shike.frameworkbase.net.http.Response;
import com.zenmedor.shike.frameworkbase.net.http.Response.ResponseCode;
import com.zenmedor.shike.utils.FilePathUtils;
import com.zenmedor.shike.utils.ImageUtil;
import com.zenmedor.shike.utils.StringUtil;
import com.zenmedor.shike.utils.log.Logger;
import com.zenmedor.shike.utils.log.file.FileUtils;

import java.util.ArrayList;
import java.util.Collection;

class LoaderThread extends HandlerThread implements Handler.Callback {

    /**
     * The only message this thread's handler receives. handleMessage does not check msg.what.
     */
    private static final int MESSAGE_REQUEST_LOADING = 0;

    final PhotoLoader loader;

    /**
     * Bound to this thread's looper on the first requestLoad. PhotoLoader calls requestLoad only
     * after start().
     */
    private Handler handler;

    /**
     * Counts handled requests, for the debug log only.
     */
    private int count = 0;

    /**
     * Names that have a download in flight. fetchFromServer skips a name already listed, and the
     * download callback removes it when done.
     */
    ArrayList<String> downloadingNames = new ArrayList<String>();

    public LoaderThread(PhotoLoader loader, Context context) {
        super("PhotoLoader");
        this.loader = loader;
        // Gives FilePathUtils the context before any load path is built.
        FilePathUtils.setContext(context);
    }

    /**
     * While not paused, marks the holder done. A null drawable keeps the previous drawable and
     * fromDisk. While paused nothing changes, so the holder stays in STATE_DECODING.
     */
    private void applyDrawable(Drawable drawable, ImageHolder holder, boolean fromCache) {
        if (!loader.paused) {
            holder.state = ImageHolder.STATE_DONE;
            if (drawable != null) {
                holder.fromDisk = fromCache;
                holder.setDrawable(drawable);
            }
        }
    }

    /**
     * The holder is already in STATE_DECODING when this runs.
     */
    private void dispatch(FaceRecord faceRecord, ImageHolder holder) {
        if (isCached(holder, faceRecord)) {
            return;
        }
        switch (faceRecord.faceSource) {
            case Contacts:
                loadContacts(holder, faceRecord);
                break;
            case Friend:
                loadFriend(holder, faceRecord);
                break;
            case Stranger:
                loadStranger(holder, faceRecord);
                break;
            case Pet:
                loadPet(holder, faceRecord);
                break;
            case FriendPet:
                loadFriendPet(holder, faceRecord);
                break;
            case Blog:
                loadBlog(holder, faceRecord);
                break;
        }
    }

    /**
     * Writes downloaded blog bytes to the blog image path, creating the directory first. A null
     * name or null bytes write nothing, and a failed write is only logged.
     */
    private void saveBlogPic(String faceName, byte[] bytes) {
        if(faceName != null && bytes != null) {
            String path = FilePathUtils.getInstance().getBlogImagePath(faceName);
            FileUtils.ensureDirectory(path);
            boolean saved = FileUtils.writeBytes(bytes, path);
            if (!saved) {
                Logger.info("PhotoLoader", "save data to local file failed");
                return;
            }
        }
    }

    /**
     * Marks the holder done with fromDisk false. A decode that yields null leaves the holder
     * empty, so PhotoLoader shows the placeholder. Nothing happens while paused or when data is
     * null.
     */
    private void decodeAndApply(byte[] data, ImageHolder holder, int maxHeight, int maxWidth) {
        if (!loader.paused && data != null) {
            Drawable drawable = ImageUtil.decodeAvatar(PhotoLoader.appContext.getResources(), data, maxWidth, maxHeight);
            holder.setDrawable(drawable);
            holder.fromDisk = false;
            holder.state = ImageHolder.STATE_DONE;
        }
    }

    /**
     * Every source decodes the same way, within the record's maxWidth and maxHeight.
     */
    private void applyBytes(byte[] byteData, ImageHolder holder, FaceRecord faceRecord) {
        // Every branch passes height before width, matching decodeAndApply's parameter order.
        switch (faceRecord.faceSource) {
        case Contacts:
            decodeAndApply(byteData, holder, faceRecord.maxHeight, faceRecord.maxWidth);
            break;
        case Friend:
            decodeAndApply(byteData, holder, faceRecord.maxHeight, faceRecord.maxWidth);
            break;
        case Stranger:
            decodeAndApply(byteData, holder, faceRecord.maxHeight, faceRecord.maxWidth);
            break;
        case Pet:
            decodeAndApply(byteData, holder, faceRecord.maxHeight, faceRecord.maxWidth);
            break;
        case FriendPet:
            decodeAndApply(byteData, holder, faceRecord.maxHeight, faceRecord.maxWidth);
            break;
        case Blog:
            decodeAndApply(byteData, holder, faceRecord.maxHeight, faceRecord.maxWidth);
            break;
        }
    }

    private void loadPet(ImageHolder holder, FaceRecord faceRecord) {
    }

    /**
     * Stranger thumbnails are stored under the friend face path, the same path loadStranger reads
     * back.
     */
    private void saveStrangerPic(String faceName, byte[] bytes) {
        if (faceName != null && bytes != null) {
            String path = FilePathUtils.getInstance().getFriendFacePath(faceName);
            FileUtils.ensureDirectory(path);
            boolean saved = FileUtils.writeBytes(bytes, path);
            if (!saved) {
                Logger.info("PhotoLoader", "save data to local file failed");
                return;
            }
        }
    }

    /**
     * Stored under the pet head path, which loadFriendPet reads for thumbnails.
     */
    private void saveFriendPetPic(String faceName, byte[] byteData) {
        if (faceName != null && byteData != null) {
            String path = FilePathUtils.getInstance().getPetHeadPath(faceName);
            FileUtils.ensureDirectory(path);
            boolean saved = FileUtils.writeBytes(byteData, path);
            if (!saved) {
                Logger.info("PhotoLoader", "save data to local file failed");
                return;
            }
        }
    }

    /**
     * Starts an asynchronous download unless one for the same name is already running. In that
     * case nothing happens here, and the running download's callback fills only the holder
     * captured when that download started.
     */
    private void fetchFromServer(final FaceRecord faceRecord, final ImageHolder holder) {
        if (!downloadingNames.contains(faceRecord.name)) {
            Logger.info("PhotoLoader", "------------------------loadFaceFromServer");
            downloadingNames.add(faceRecord.name);
            new FaceManager().loadFace(faceRecord.url, faceRecord.faceType, new HttpListener() {
                @Override
                public void setLoading(boolean isloading) {
                }

                @Override
                public void onResponse(int cmdCode, Response res) {

                    // Success needs a Succeed code and a non-empty byte array. Anything else
                    // applies the placeholder drawable instead.
                    if (res.getResponseCode() == ResponseCode.Succeed && res.getBytes() != null
                            && res.getBytes().length > 0) {
                        int size = 0;
                        if (res.getBytes() != null) {
                            size = res.getBytes().length;
                        }
                        Logger.info("PhotoLoader", faceRecord.url + "download avtar size: " + size);
                        // Only FriendPet and Stranger thumbnails and Blog BIG or ORIGINAL images
                        // are written to disk. Other combinations are only logged.
                        switch (faceRecord.faceSource) {
                        case Contacts:
                            switch (faceRecord.faceType) {
                            case THUMBNAIL:
                                break;
                            case BIG:
                            case ORIGINAL:
                                break;
                            }
                            break;
                        case Friend:
                            Logger.info("PhotoLoader", "download Friend avtar size: " + size);
                            switch (faceRecord.faceType) {
                            case THUMBNAIL:
                                break;
                            case BIG:
                            case ORIGINAL:
                                break;
                            }
                            break;
                        case FriendPet:
                            Logger.info("PhotoLoader", "download FriendPet pic size: " + size);
                            switch (faceRecord.faceType) {
                            case THUMBNAIL:
                                saveFriendPetPic(faceRecord.name, res.getBytes());
                                break;
                            default:
                                break;
                            }
                            break;
                        case Stranger:
                            switch (faceRecord.faceType) {
                            case THUMBNAIL:
                                saveStrangerPic(faceRecord.name, res.getBytes());
                                break;
                            default:
                                break;
                            }
                            break;
                        case Pet:
                            Logger.info("PhotoLoader", "download Pet pic size: " + size);
                            switch (faceRecord.faceType) {
                            case THUMBNAIL:
                                break;
                            case BIG:
                            case ORIGINAL:
                                break;
                            }
                            break;
                        case Blog:
                            Logger.info("PhotoLoader", "download blog pic size: " + size);
                            switch (faceRecord.faceType) {
                            case BIG:
                            case ORIGINAL:
                                saveBlogPic(faceRecord.name, res.getBytes());
                                break;
                            default:
                                break;
                            }
                            break;
                        default:
                            break;
                        }
                        // Decoding follows the save for every source, so fresh bytes replace any
                        // disk copy applied earlier.
                        applyBytes(res.getBytes(), holder, faceRecord);
                    } else {
                        Logger.info("PhotoLoader", "loadFaceIcon failed");
                        // The placeholder is applied with fromCache true, so it is marked
                        // fromDisk.
                        applyDrawable(PhotoLoader.appContext.getResources().getDrawable(faceRecord.placeholderResId), holder, true);
                    }
                    // The UI handler is told to apply finished holders before the name is
                    // released. A new download for this name is accepted only after the removal.
                    loader.handler.sendEmptyMessage(PhotoLoader.MESSAGE_PROCESS_LOADED_IMAGES);
                    downloadingNames.remove(faceRecord.name);
                }
            });
        }
    }

    private void loadContacts(ImageHolder holder, FaceRecord faceRecord) {
    }

    private void loadStranger(ImageHolder holder, FaceRecord faceRecord) {
        // Records with no name or an empty url return here. The holder stays in STATE_DECODING
        // and is not claimed again.
        if (faceRecord.name == null || StringUtil.isEmpty(faceRecord.url)) {
            return;
        }

        // Only thumbnails are read back from disk.
        byte[] bytes = null;
        if (faceRecord.faceType == FaceType.THUMBNAIL && faceRecord.name != null) {
            bytes = FileUtils.readBytes(FilePathUtils.getInstance().getFriendFacePath(faceRecord.name));
        }

        if (faceRecord.url == null) {
            holder.state = ImageHolder.STATE_DONE;
            holder.setDrawable(null);
        } else {
            // Disk bytes are shown first. The download still runs afterwards and overwrites them.
            if (bytes != null) {
                applyBytes(bytes, holder, faceRecord);
            }
            fetchFromServer(faceRecord, holder);
        }
    }

    /**
     * Follows the same flow as loadStranger, but only ORIGINAL images are read, from the blog
     * image path.
     */
    private void loadBlog(ImageHolder holder, FaceRecord faceRecord) {
        if (faceRecord.name == null || StringUtil.isEmpty(faceRecord.url)) {
            return;
        }

        byte[] bytes = null;
        if (faceRecord.faceType == FaceType.ORIGINAL && faceRecord.name != null) {
            bytes = FileUtils.readBytes(FilePathUtils.getInstance().getBlogImagePath(faceRecord.name));
        }

        if (faceRecord.url == null) {
            holder.state = ImageHolder.STATE_DONE;
            holder.setDrawable(null);
        } else {
            if (bytes != null) {
                applyBytes(bytes, holder, faceRecord);
            }
            fetchFromServer(faceRecord, holder);
        }
    }

    /**
     * Follows the same flow as loadStranger, reading thumbnails from the pet head path.
     */
    private void loadFriendPet(ImageHolder holder, FaceRecord faceRecord) {
        if (faceRecord.name == null || StringUtil.isEmpty(faceRecord.url)) {
            return;
        }

        byte[] bytes = null;
        if (faceRecord.faceType == FaceType.THUMBNAIL && faceRecord.name != null) {
            bytes = FileUtils.readBytes(FilePathUtils.getInstance().getPetHeadPath(faceRecord.name));
        }

        if (faceRecord.url == null) {
            holder.state = ImageHolder.STATE_DONE;
            holder.setDrawable(null);
        } else {
            if (bytes != null) {
                applyBytes(bytes, holder, faceRecord);
            }
            fetchFromServer(faceRecord, holder);
        }
    }

    private void loadFriend(ImageHolder holder, FaceRecord faceRecord) {
    }

    /**
     * Returns false for every record, so dispatch always reaches its switch.
     */
    private boolean isCached(ImageHolder holder, FaceRecord faceRecord) {
        return false;
    }

    /**
     * Each call queues one MESSAGE_REQUEST_LOADING on this thread.
     */
    public void requestLoad() {
        if (handler == null) {
            handler = new Handler(getLooper(), this);
        }
        handler.sendEmptyMessage(MESSAGE_REQUEST_LOADING);
    }

    /**
     * Receives the loading request, loads images, then sends a message to the main thread to process them.
     */
    @Override
    public boolean handleMessage(Message msg) {
        Logger.debug("PhotoLoader", "[2] handle request loading.." + (count++));
        // Iterates a live view of a ConcurrentHashMap. Requests added meanwhile may or may not be
        // seen, and no ConcurrentModificationException is thrown.
        Collection<FaceRecord> records = loader.pendingRequests.values();
        for (FaceRecord record : records) {
            ImageHolder holder = loader.imageHolders.get(record.toString());
            // Only holders in STATE_CANCELED are claimed, so a holder being decoded or already
            // done is not loaded twice. A record whose holder was never created is skipped.
            if (holder != null && holder.state == ImageHolder.STATE_CANCELED) {
                holder.state = ImageHolder.STATE_DECODING;
                dispatch(record, holder);
                // Puts the same holder back under its key, which restores it if imageHolders was
                // cleared during the load.
                loader.imageHolders.put(record.toString(), holder);
            }

        }
        // Sent even while downloads are still running. Their callbacks send the same message again
        // when they finish.
        loader.handler.sendEmptyMessage(PhotoLoader.MESSAGE_PROCESS_LOADED_IMAGES);
        return true;
    }
}
