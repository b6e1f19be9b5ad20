/*
 * Parses the reply to the score POST as JSON into the screen's rankingData, which the screen's
 * render polls each frame; on cancellation or failure nothing is written.
 */
package com.bravoro.bubbles.campaign;

import com.badlogic.gdx.Net;
import com.badlogic.gdx.utils.JsonReader;

class RankingResponseListener implements Net.HttpResponseListener {
	final RankingScreen owner;
	
	RankingResponseListener(RankingScreen rankingScreen){
		this.owner=rankingScreen;
	}
	@Override
	public void cancelled() {
		
	}

	@Override
	public void failed(Throwable t) {
		
	}

	@Override
	public void handleHttpResponse(Net.HttpResponse httpResponse) {
		final JsonReader reader = new JsonReader();
		this.owner.rankingData = reader.parse(httpResponse.getResultAsString());
	}

}
