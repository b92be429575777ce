/*
 * Turns a box-list engine response into a single-item Observable of BoxIdResult. On success it
 * scans the returned entries for the INBOX and SENT box ids, stores them with the forum id and the
 * current time through insertOrReplace on the PmBoxId table, and puts the same object in the
 * result. A failed response carries the error fields instead.
 */
package app.forum.conversation;

import com.melvodex.base.cache.dao.TkForumDaoCore;
import com.melvodex.base.cache.dao.entity.PmBoxId;
import com.melvodex.base.network.engine.EngineResponse;

import java.util.Date;
import java.util.HashMap;

import rx.Observable;
import rx.functions.Func1;

public class PmBoxMapper implements Func1 {

	public final InboxRequest repository;

	public PmBoxMapper(InboxRequest repository) {
		this.repository = repository;
	}

	@Override
	public Object call(Object o) {
		EngineResponse response = (EngineResponse) o;
		InboxRequest.BoxIdResult result = new InboxRequest.BoxIdResult();
		// A failed response returns early with the error fields and no box id.
		if ( !response.isSuccess() ) {
			result.code = response.getResultReason();
			result.text = response.getErrorMessage();
			result.success = response.isSuccess();
			result.reason = response.getResultUrl();
			return Observable.just(result);
		}
		PmBoxId  boxSaveObj    = null;
		if (response.getResponse() instanceof HashMap) {
			try {
				HashMap responseMap = (HashMap) response.getResponse();
				Object[] list;
				// Entries are read from posts when that key exists, otherwise from list.
				if (responseMap.containsKey("posts")) {
					list = (Object[]) responseMap.get("posts");
				}
				else {
					list = (Object[]) responseMap.get("list");
				}
				// If no array is found, or the response is not a map, boxId stays null in the
				// returned result.
				if (list != null) {

					boxSaveObj = new PmBoxId();
					// Any exception here, such as a non-map entry or a failed save, is swallowed;
					// boxSaveObj is already assigned, so a partly filled box can still be
					// returned.
					try {
						boxSaveObj.setFid(repository.forumStatus.getForumId());
						Date now = new Date(System.currentTimeMillis());
						boxSaveObj.setLastSavedTime( now );
						int size = list.length;
						for (int i = 0;i < size;++i) {
							HashMap boxMap = (HashMap) list[i];
							// Entries without box_type, or with other types, are skipped; a
							// repeated type overwrites the earlier id.
							if (boxMap.containsKey("box_type")) {
								if (boxMap.get("box_type").equals("INBOX")) {
									boxSaveObj.setInboxId( (String) boxMap.get("box_id") );
								}
								else if (boxMap.get("box_type").equals("SENT")) {
									boxSaveObj.setSendBoxId( (String) boxMap.get("box_id") );
								}
							}
						}
						TkForumDaoCore.getPmBoxIdDao().insertOrReplace(boxSaveObj);
					}
					catch (Exception e) {
					}
				}

			} catch (Exception e) {

			}
		}

		result.boxId = boxSaveObj;
		return Observable.just(result);
	}
}
