/*
 * Keeps strings with their creation times and prunes those older than 480000 ms. A Timer fires
 * after 180000 ms and then every 180000 ms, and each time it passes removeExpired to
 * PrefsHolder.executor; both mutators synchronize on the instance.
 */
package ads.device;

import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class ExpiringEntries {
	
	public class Entry {
		public String value;
		public long timestamp;
	}
	
	
	public static ExpiringEntries instance = new ExpiringEntries();
	
	public List<Entry> entries = new ArrayList<Entry>();
	public Timer timer;

	
	public ExpiringEntries() {
		timer = new Timer();
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				PrefsHolder.executor.execute(() -> {
					removeExpired();
				});
			}
		},
				180000L, 180000L);
	}
	
	// Entries are appended in time order, so expired ones are at the head of the list
	public final synchronized void removeExpired(){
		long nowMillis = new Date().getTime();
		int entriesToRemove = 0;
		for (Entry entry : entries) {
			// Counting stops at the first fresh entry, so with ages of 500000, 100000 and 600000
			// ms only the first entry is removed.
			if (nowMillis - entry.timestamp > 480000L) {
				entriesToRemove++;
			}
			else {
				break;
			}
		}
		for (int i = 0; i < entriesToRemove; ++i) {
			entries.remove(0);
		}
	}
	
	
	public synchronized void addEntry(String value) {
		Entry entry = new Entry();
		entry.value = value;
		entry.timestamp = new Date().getTime();
		entries.add(entry);
	}


	
}
