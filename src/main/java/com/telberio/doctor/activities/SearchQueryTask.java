/*
 * Searches stored members by name and reports the outcome to SearchActivity's handler as a
 * Message. A Message with what 1001 carries the non-empty member list, ordered by initial. A
 * Message with what 1002 carries a user-facing string, either for no match or for a failed query.
 */
package com.telberio.doctor.activities;

import android.os.Message;

import com.telberio.doctor.MyApplication;
import com.telberio.doctor.R;

import green.dao.jpdoctor.Member;

import java.util.List;

class SearchQueryTask implements Runnable {
	final SearchActivity activity;
	String query;
	public SearchQueryTask(SearchActivity _activity, String _query) {
		activity = _activity;
		// Wrapping the text in % lets LIKE match it anywhere in the name, so "li" becomes "%li%".
		// Any % or _ typed by the user also acts as a wildcard.
		query = "%" + _query + "%";
	}

	@Override
	public void run() {
		Message msg = new Message();
		try {
			List<Member> members = MyApplication.app.getDaoSession().getMemberDao().queryRaw(" WHERE name LIKE ? ORDER BY initial ", query);
			if (members != null && members.size() > 0)
			{
				msg.what = 1001;
				msg.obj = members;
			}
			else
			{
				msg.obj = activity.getString(R.string.no_found_members);
				msg.what = 1002;
			}
			activity.handler.sendMessage(msg);
		} catch (Exception e) {
			e.printStackTrace();
			msg.what = 1002;
			msg.obj = activity.getString(R.string.query_failed);
			activity.handler.sendMessage(msg);
		}
	}
}
