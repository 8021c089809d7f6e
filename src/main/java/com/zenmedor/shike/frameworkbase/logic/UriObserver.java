/*
 * Watches content changes for one fixed Uri and reports each change, together with that Uri, to
 * the owning LogicBase's onChange; the given Handler decides which thread calls onChange.
 */
package com.zenmedor.shike.frameworkbase.logic;

import android.database.ContentObserver;
import android.net.Uri;
import android.os.Handler;

class UriObserver extends ContentObserver {
	final LogicBase owner;
	private final Uri uri;

	UriObserver(LogicBase owner, Handler handler, Uri uri) {
		super(handler);
		this.owner = owner;
		this.uri = uri;
	}

	@Override
	public void onChange(boolean selfChange) {
		owner.onChange(selfChange, uri);
	}
}
