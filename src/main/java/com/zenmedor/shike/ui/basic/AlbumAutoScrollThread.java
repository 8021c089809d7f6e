/*
 * Background loop that sleeps 100 ms per step and raises the album's delayCount by one while it is
 * between 0 and 50. It stops once the count reaches 50 or falls outside that range.
 */
package com.zenmedor.shike.ui.basic;

class AlbumAutoScrollThread extends Thread {

    public boolean stopped;
    AlbumActivity activity;

    public void requestStop() {
        this.stopped = true;
    }

    @Override
    public void run() {
        while (!this.stopped) {
            // At 50 the stop flag is set, but the step below still runs once more, so the count
            // ends at 51.
            if (activity.delayCount == 50) {
                this.requestStop();
            }

            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }

            if (activity.delayCount >= 0 && activity.delayCount <=50 ) {
                activity.delayCount++;
            }else {
                this.stopped = true;
            }
        }
    }
}
