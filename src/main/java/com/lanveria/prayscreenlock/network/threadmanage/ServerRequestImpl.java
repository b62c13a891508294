/*
 * Performs one HTTP request through an HttpWorker on whatever thread runs it, then reports the
 * outcome to a ResponseDelivery. When the request returns or throws IOException, deliveryResponse
 * is called exactly once, with either the response or null.
 */
package com.lanveria.prayscreenlock.network.threadmanage;

import com.lanveria.prayscreenlock.network.main.HttpWorker;
import com.lanveria.prayscreenlock.network.main.Request;
import com.lanveria.prayscreenlock.network.main.Response;
import com.lanveria.prayscreenlock.network.main.ResponseDelivery;

import java.io.IOException;

import org.apache.http.HttpEntity;
import org.apache.http.HttpStatus;
import org.apache.http.StatusLine;

public class ServerRequestImpl implements Runnable{

	private  Request mRequest = null;
	private HttpWorker mHttpWorker;
	private HttpEntity entity;
	private ResponseDelivery mResponseDelivery;
	public ServerRequestImpl(HttpWorker httpWorker,Request request,ResponseDelivery responseDelivery){
		mRequest = request;
		mHttpWorker = httpWorker;
		mResponseDelivery = responseDelivery;
	}

	@Override
	public void run() {
		Response response = null;
		try {
			response = mHttpWorker.doHttpRquest(mRequest);
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		// a failed request leaves response null and is delivered once below
		if(response == null){
			mResponseDelivery.deliveryResponse(mRequest, null);
		}else{
			 StatusLine status = response.getStatusLine();  
			 // Only status 200 counts as success. Any other code, including other 2xx codes such
			 // as 204, is delivered as null, the same as a thrown IOException.
			 if(status.getStatusCode() == HttpStatus.SC_OK){
				 mResponseDelivery.deliveryResponse(mRequest, response);
			 }else{
				 mResponseDelivery.deliveryResponse(mRequest, null);
			 }
		}
		
		
		
	}

	
}
