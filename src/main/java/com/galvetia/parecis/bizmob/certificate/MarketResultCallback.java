/*
 * Receives the asynchronous app-search reply from MarketSession and publishes its outcome through
 * MarketSearchTask's package-visible resultReceived and result fields, which the task polls. The
 * result starts as {"result": false} and becomes true, with app_id, version and version_code, once
 * any app is listed. Detailed app and extended-info fields are only logged when Logger.level is
 * below 4.
 */
package com.galvetia.parecis.bizmob.certificate;

import com.gc.android.market.api.MarketSession;
import com.gc.android.market.api.model.Market;
import com.galvetia.hsmart.core.logging.Logger;

import org.json.JSONObject;

/**
 * 마켓 조회 결과를 MarketSearchTask에 저장한다.
 */
final class MarketResultCallback implements MarketSession.Callback {
	
	/**
	 * Task whose fields this callback writes; set once in the constructor.
	 */
	private MarketSearchTask owner;
	
	MarketResultCallback(MarketSearchTask owner) {
		super();
		this.owner = owner;
	}

	@Override
	public final void onResult(Market.ResponseContext context, Object response) {
		// A response of any other type makes this cast throw ClassCastException.
		Market.AppsResponse ar = (Market.AppsResponse)response;
		
		// Set even when the response is null, so the polling task stops waiting as soon as any
		// reply arrives.
		owner.resultReceived = true;
		owner.result = new JSONObject();
		try {
			owner.result.put("result", false);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		if(ar != null) {
			Logger.logInfo(owner.tag, "App count         : " + ar.getAppCount());
			Logger.logInfo(owner.tag, "Fetched list size : " + ar.getAppList().size());
			Logger.logInfo(owner.tag, "Entries count     : " + ar.getEntriesCount());

			for(Market.App app : ar.getAppList()) {
				if(Logger.level < 4) {
					Logger.logInfo(owner.tag, "Id                 : " + app.getId());
					Logger.logInfo(owner.tag, "PackageName        : " + app.getPackageName());
					Logger.logInfo(owner.tag, "Title              : " + app.getTitle());						
					Logger.logInfo(owner.tag, "Version            : " + app.getVersion());
					Logger.logInfo(owner.tag, "VersionCode        : " + app.getVersionCode());
					Logger.logInfo(owner.tag, "Creator            : " + app.getCreator());
					Logger.logInfo(owner.tag, "CreatorId          : " + app.getCreatorId());
					Logger.logInfo(owner.tag, "Price              : " + app.getPrice());
					Logger.logInfo(owner.tag, "Rating             : " + app.getRating());
					Logger.logInfo(owner.tag, "RatingCount        : " + app.getRatingsCount());
					Logger.logInfo(owner.tag, "SerializedSize     : " + app.getSerializedSize());
				}

				Market.App.ExtendedInfo ei = app.getExtendedInfo();
				
				if(Logger.level < 4) {
					Logger.logInfo(owner.tag, "DownloadsCount     : " + ei.getDownloadsCount());
					Logger.logInfo(owner.tag, "DownloadsCountText : " + ei.getDownloadsCountText());
					Logger.logInfo(owner.tag, "InstallSize        : " + ei.getInstallSize());
					Logger.logInfo(owner.tag, "description        : " + ei.getDescription());
					Logger.logInfo(owner.tag, "ContactEmail       : " + ei.getContactEmail());
					Logger.logInfo(owner.tag, "ContactPhone       : " + ei.getContactPhone());
					Logger.logInfo(owner.tag, "ContactWebsite     : " + ei.getContactWebsite());
				}
				
				// Each listed app overwrites the same keys, so with several matches the last app
				// in the list decides the values; version_code is stored as a string.
				try {
					owner.result.put("result", true);
					owner.result.put("app_id", app.getPackageName());
					owner.result.put("version", app.getVersion());
					owner.result.put("version_code", String.valueOf(app.getVersionCode()));
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}
}
