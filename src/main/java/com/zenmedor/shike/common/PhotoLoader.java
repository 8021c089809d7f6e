/*
 * Binds face images to ImageViews on the UI thread and hands loading to a LoaderThread. display
 * asks applyCachedImage for the record's holder, shows either the placeholder or the finished
 * image, and queues views that are not done in pendingRequests. A MESSAGE_REQUEST_LOADING sent to
 * this object's own handler starts or wakes the worker. MESSAGE_PROCESS_LOADED_IMAGES from the
 * worker re-runs applyCachedImage for every pending view and drops those that got a result.
 * Holders are shared with the worker under the record.toString() key, and paused stops both
 * message types here.
 */
package com.zenmedor.shike.common;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.widget.ImageView;

import com.zenmedor.shike.BaseApplication;
import com.zenmedor.shike.utils.StringUtil;
import com.zenmedor.shike.utils.log.Logger;

import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.Iterator;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.ConcurrentHashMap;

public class PhotoLoader implements Handler.Callback {

    private static final int MESSAGE_REQUEST_LOADING = 1;

    static final int MESSAGE_PROCESS_LOADED_IMAGES = 2;

    public static enum FaceSource {
        Contacts, Friend, Stranger, Pet, FriendPet, Blog
    }

    public static enum FaceType {
        THUMBNAIL, BIG, ORIGINAL
    }

    /**
     * Static so LoaderThread can reach resources. It is set from the application context, not from
     * the constructor's context argument.
     */
    static Context appContext = null;
    private LoaderThread loaderThread;

    /**
     * Set while a MESSAGE_REQUEST_LOADING is queued, so repeated display calls post only one. It
     * is cleared when that message is handled.
     */
    private boolean requestPending;

    /**
     * LoaderThread also reads this before applying decoded images.
     */
    boolean paused;

    /**
     * Maintains the state of a particular photo.
     */

    final ConcurrentHashMap<String, ImageHolder> imageHolders = new ConcurrentHashMap<String, ImageHolder>();

    /**
     * Holds one pending record per view. A later display on the same view replaces its record.
     */
    final ConcurrentHashMap<ImageView, FaceRecord> pendingRequests = new ConcurrentHashMap<ImageView, FaceRecord>();

    /**
     * Bound to the looper of the thread that builds the loader, normally the UI thread, so
     * handleMessage runs there.
     */
    final Handler handler = new Handler(this);

    private HashMap<String, SoftReference<Bitmap>> bitmapCache = null;

    private ArrayBlockingQueue<Boolean> semaphore = new ArrayBlockingQueue<Boolean>(1);

    private final Marker config;

    public PhotoLoader(Context context, Marker config) {
        appContext = BaseApplication.getAppContext();
        this.config = config;
        bitmapCache = new HashMap<String, SoftReference<Bitmap>>();
    }

    /**
     * Returns 0 when the view now shows a final result (image or placeholder). Returns -2 when the
     * soft-referenced drawable was reclaimed and the holder was reset for a reload. Returns -1 in
     * every other case: a view tagged Integer -1 or with a tag other than the record's, a newly
     * created holder, or one still decoding.
     */
    @SuppressWarnings("rawtypes")
    private int applyCachedImage(ImageView view, FaceRecord faceRecord) {
        if (view.getTag() != null) {
            if (view.getTag() instanceof Integer && ((Integer) view.getTag()).intValue() == -1) {
                return -1;
            } else if (!view.getTag().equals(faceRecord.tag)) {
                return -1;
            }
        }
        int status;
        ImageHolder holder = imageHolders.get(faceRecord.toString());

        if (holder == null) {
            holder = ImageHolder.create(faceRecord);
            imageHolders.put(faceRecord.toString(), holder);
            // A new holder starts in STATE_CANCELED, which is the state LoaderThread claims.
            view.setImageResource(faceRecord.placeholderResId);
            holder.state = ImageHolder.STATE_CANCELED;
            status = -1;
        } else if (holder.state == ImageHolder.STATE_DONE) {
            if (holder.isEmpty()) {
                view.setImageResource(faceRecord.placeholderResId);
                status = 0;
            } else {
                if (holder.applyTo(view)) {
                    status = 0;
                } else {
                    // Clearing the holder and returning it to STATE_CANCELED lets the worker claim
                    // it again on the next round.
                    holder.setDrawable(null);
                    view.setImageResource(faceRecord.placeholderResId);
                    holder.state = ImageHolder.STATE_CANCELED;
                    status = -2;
                }

            }
        } else if (holder.state == ImageHolder.STATE_DECODING) {
            status = -1;
        } else
            status = -1;

        return status;

    }

    private void requestLoading() {
        if (!requestPending) {
            requestPending = true;
            Logger.debug("PhotoLoader", "[4] load photo -requestLoading- request loading.. ");
            handler.sendEmptyMessage(MESSAGE_REQUEST_LOADING);
        }
    }

    /**
     * Views that got a result are removed through the iterator. A -2 result keeps the view pending
     * and asks for another load round.
     */
    private void processLoadedImages() {
        Iterator<ImageView> iterator = pendingRequests.keySet().iterator();
        while (iterator.hasNext()) {
            ImageView view = iterator.next();
            int loaded = applyCachedImage(view, pendingRequests.get(view));
            Logger.info("fsm", "processLoadedImages loaded = " + loaded);
            if (loaded == 0) {
                iterator.remove();
            } else if (loaded == -2) {
                requestLoading();
            }
        }
    }

    /**
     * Stops loading images, kills the image loading thread and clears all
     * caches.
     */
    public void destroy() {
        // Pausing first turns the worker's apply steps into no-ops for loads still running.
        pause();

        if (loaderThread != null) {
            loaderThread.quit();
            loaderThread = null;
        }
        pendingRequests.clear();

        imageHolders.clear();

    }

    /**
     * Shows the face described by faceRecord in view, loading it in the
     * background when it is not ready yet.
     */
    public void display(ImageView view, FaceRecord faceRecord) {
        if (faceRecord != null && !StringUtil.isEmpty(faceRecord.name)) {
            // Contacts, Friend and Pet records without a download url only
            // ever show the placeholder.
            if (faceRecord.faceSource == FaceSource.Contacts || faceRecord.faceSource == FaceSource.Friend
                    || faceRecord.faceSource == FaceSource.Pet) {
                if (StringUtil.isEmpty(faceRecord.url)) {
                    view.setImageResource(faceRecord.placeholderResId);
                    return;
                }
            }
            // Status 0 means the view is served, so any older pending request for it is dropped.
            int status = applyCachedImage(view, faceRecord);
            if (status == 0) {
                pendingRequests.remove(view);
            } else {
                pendingRequests.put(view, faceRecord);
                // While paused, the view is only queued. resume posts the request later.
                if (!paused) {
                    Logger.debug("PhotoLoader", "[3] load photo -- request loading..");
                    requestLoading();
                }
            }
        } else if (faceRecord != null) {
            // A record with no name gets only its placeholder. A null record changes nothing.
            view.setImageResource(faceRecord.placeholderResId);
        }

    }

    /**
     * Temporarily stops loading images.
     */
    public void pause() {
        paused = true;
    }

    /**
     * Resumes loading.
     */
    public void resume() {
        paused = false;
        if (!pendingRequests.isEmpty()) {
            requestLoading();
        }
    }

    /**
     * Handles messages on the UI thread.
     */
    @Override
    public boolean handleMessage(Message msg) {
        boolean handled = true;

        switch (msg.what) {
            case MESSAGE_REQUEST_LOADING:
                Logger.debug("PhotoLoader", "[1] request loading...");
                // Cleared before the worker runs, so a display during this round can post the next
                // request.
                requestPending = false;
                if (!paused) {
                    // The worker is created on first use, and again after destroy has set it to
                    // null.
                    if (loaderThread == null) {
                        loaderThread = new LoaderThread(this, appContext);
                        loaderThread.start();
                    }
                    loaderThread.requestLoad();
                }
                break;
            case MESSAGE_PROCESS_LOADED_IMAGES:
                if (!paused) {
                    processLoadedImages();
                }
                break;
            default:
                handled = false;
        }

        return handled;
    }
}
