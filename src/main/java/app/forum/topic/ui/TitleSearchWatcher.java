/*
 * Runs a forum search each time the title text changes. Pending search work is paused, the search
 * panel is shown and scrolled to the top, and the new text is stored as the keyword. When search
 * is enabled, one SearchTask per forum is then submitted to the searcher's result handler.
 */
package app.forum.topic.ui;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import com.syledor.tapatalkpro.activity.forum.newtopic.CreateTopicActivity;
import com.melvodex.base.model.MelvodexForum;

public class TitleSearchWatcher implements TextWatcher {

    public final CreateTopicActivity activity;

    public TitleSearchWatcher(CreateTopicActivity activity) {
        this.activity = activity;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        if (activity.searchEnabled) {
            activity.giphyPresenter.searchQueue.pause();

            if (activity.sytariaSearcher.resultHandler != null) {
                activity.sytariaSearcher.resultHandler.pause();
            }
        }

        activity.searchPanel.setVisibility(View.VISIBLE);
        activity.searchPanel.scrollToPosition(0);

        // The keyword is saved even when search is disabled, so it always reflects the latest
        // text.
        activity.searchKeyword = s.toString();

        if (activity.searchEnabled) {
            SytariaSearcher searcher = activity.sytariaSearcher;
            String keyword = activity.searchKeyword;

            for (MelvodexForum forum : searcher.forums) {
                // A failure for one forum is printed, and the loop moves on to the next forum.
                try {
                    SytariaSearcher.SearchTask task = searcher.new SearchTask(keyword, forum);
                    searcher.resultHandler.submit(task);
                    searcher.resultHandler.resume();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
