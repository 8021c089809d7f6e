/*
 * Inflates activity_share_list_put as this page's view. It marks the view as created before
 * calling lazyLoad, so the lazy-load guard can tell a ready view from an earlier call.
 */
package com.zenmedor.shike.ui.sharelist;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zenmedor.shike.R;

public class ShareListThirdFragment extends com.zenmedor.shike.ui.task.fragment.LazyFragment {
    private boolean isViewCreated;
    @Override
    protected void lazyLoad()
    {
        super.lazyLoad();
        // Returns early until onCreateView has run, or once the inherited isLoaded flag is set.
        if (!isViewCreated || isLoaded){
            return;
        }
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.activity_share_list_put, container, false);
        // Set before lazyLoad so the guard there sees a created view.
        isViewCreated = true;
        lazyLoad();
        return v;
    }

}
