/*
 * Declares an empty final class with no fields or methods.
 */
package com.zenmedor.shike;

public final class Constants {
}
