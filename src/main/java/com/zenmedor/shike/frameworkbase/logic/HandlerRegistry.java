/*
 * Contract for adding and removing event Handlers, plus setup with a Context.
 */
package com.zenmedor.shike.frameworkbase.logic;

import android.content.Context;
import android.os.Handler;

public interface HandlerRegistry {

	void addHandler(Handler handler);

	void removeHandler(Handler handler);

	void init(Context context);
}
