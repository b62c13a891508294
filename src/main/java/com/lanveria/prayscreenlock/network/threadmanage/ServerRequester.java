/*
 * Process-wide entry point that lazily creates one shared ServerRequestEngine and one HttpWorker
 * in static fields and submits work to them. doServerConnect wraps a Request in a
 * ServerRequestImpl, which reports through the single static ResponseDelivery. doNewThread puts
 * any Runnable on the same engine.
 */
package com.lanveria.prayscreenlock.network.threadmanage;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.lanveria.prayscreenlock.network.main.HttpWorker;
import com.lanveria.prayscreenlock.network.main.HttpWorkerFactory;
import com.lanveria.prayscreenlock.network.main.Request;
import com.lanveria.prayscreenlock.network.main.ResponseDelivery;

public class ServerRequester {

	public void doServerConnect(Request mRequest){
		init();
	    ServerRequestImpl serverRequestImpl = new ServerRequestImpl(mHttpWorker, mRequest, mResponseDelivery);
		mServerRequestEngine.submit(serverRequestImpl);
	}
	public void doNewThread(Runnable runnable){
		init();
	
		mServerRequestEngine.submit(runnable);
	}
	private static ServerRequestEngine mServerRequestEngine;
	private static HttpWorker mHttpWorker;
	private static ResponseDelivery mResponseDelivery = new ResponseDelivery();
	private static volatile ServerRequester instance;
	public static ServerRequester getInstance(){
		if(instance == null){
			instance = new ServerRequester();
		}
		return instance;
	}
	public interface ServerRequestListener{
		void onError(Error e);
		void onSuccess(String url,ImageView view,Bitmap bit);
	}
	
	/**
	 * Both public entry points call this before submitting, so the static engine and worker exist
	 * before use. Repeated calls only create what is still null.
	 */
	public static void init(){
		if(mServerRequestEngine == null){
			mServerRequestEngine = new ServerRequestEngine();
		}
		if(mHttpWorker == null)
			mHttpWorker = HttpWorkerFactory.createHttpWorker();
	}
}
