/*
 * Base class for tab screens that makes sure a LogicBuilder is installed before the tab framework
 * starts. onCreate installs the builder from createLogicBuilder when none is set, and only then
 * calls super.onCreate.
 */
package com.zenmedor.shike.ui.basic;

import android.content.Context;
import android.os.Bundle;

import com.zenmedor.shike.builder.LogicFactory;
import com.zenmedor.shike.frameworkbase.logic.LogicBuilder;
import com.zenmedor.shike.frameworkbase.ui.BaseTabActivity;
import com.zenmedor.shike.utils.log.Logger;

public abstract class BasicTabActivity extends BaseTabActivity {
    /*************************************************
     * define method
     ************************************************/
    protected LogicBuilder createLogicBuilder(final Context context) {
        return LogicFactory.getInstance(context);
    }

    /*************************************************
     * override methods
     ************************************************/
    @Override
    protected void initialize() {
        /*
         * 此处注意将程序的一些初始化操作放在此处。
         */
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        // Installing before super.onCreate lets the parent's onCreate find the builder. The setter
        // is static on BaseTabActivity, so the builder is set for the class, not per instance.
        if (!hasLogicBuilder()) {
            // 如果没有LogicBuilder，自动创建
            BaseTabActivity.setLogicBuilderInstance(createLogicBuilder(getApplicationContext()));
            Logger.debug("BasicTabActivity", "Load logic builder successful");
        }

        super.onCreate(savedInstanceState);
    }
}
