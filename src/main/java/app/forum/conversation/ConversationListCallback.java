/*
 * Handles the reply to a conversation list request. It parses the list and its messages, stores
 * the messages through the message DAO, then updates the listening ConversationListFragment. On
 * success it adds the page to the adapter, caches the first page under the all-conversations key,
 * advances pageOffset and saves each participant as a user record. On failure it shows an error
 * card with the reply's reason, message and URL. The listener must be a
 * ConversationListFragment.LoadListener, whose weak fragment reference is checked before any UI
 * work.
 */
package app.forum.conversation;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.syledor.tapatalkpro.action.forumpm.ConversationListBean;
import com.syledor.tapatalkpro.bean.Conversation;
import com.syledor.tapatalkpro.bean.Participant;
import com.melvodex.base.cache.dao.TkForumDaoCore;
import com.melvodex.base.cache.dao.entity.Message;
import com.melvodex.base.model.UserBean;
import com.melvodex.base.network.engine.EngineResponse;

import app.conversation.content.ConversationListFragment;
import app.core.ErrorLogger;
import app.database.UserInfoDbHelper;
import app.feed.helper.FeedHelper;
import app.network.request.BaseResponseListener;
import app.util.ForumUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ConversationListCallback extends BaseResponseListener {
  public final ConversationManager conversationManager;
  public final ConversationManager.ConversationLoadListener listener;

  public ConversationListCallback(ConversationManager conversationManager, ConversationManager.ConversationLoadListener listener) {
    this.conversationManager = conversationManager;
    this.listener = listener;
  }

  @Override public void onResult(EngineResponse response) {
    ConversationListBean conversationListBean = null;
    // Any exception from parsing or storing is caught; if it happens before the bean is assigned,
    // conversationListBean stays null and the page is treated as empty below.
    try {
      conversationListBean = FeedHelper.parseConversationList((HashMap) response.getResponse());
      ArrayList<Message> messages = FeedHelper.parseMessages(response, conversationManager.forumStatus.melvodexForum);
      TkForumDaoCore.getMessageDao().insertOrReplaceInTx(messages);
    } catch (Exception e) {
    }
    // Messages are stored even when no listener is attached; only the UI update is skipped.
    if (listener == null) return;
    if (response.isSuccess() && response.getResponse() != null) {
      final WeakReference<ConversationListFragment> fragmentRef =
          ((ConversationListFragment.LoadListener) listener).fragmentRef;
      // UI work is skipped when the fragment has been collected or is detached, so a late reply
      // cannot touch a dead view.
      if (fragmentRef != null
          && fragmentRef.get() != null
          && !fragmentRef.get().isDetached()) {
        List<Conversation> conversations = conversationListBean != null ? conversationListBean.getList() : null;
        ConversationListFragment conversationListFragment = fragmentRef.get();
        // The loading flag is cleared and pull-to-refresh is re-enabled and stopped, as the
        // failure branch also does.
        conversationListFragment.loading = false;
        if (conversationListFragment.swipeRefresh != null) {
          conversationListFragment.swipeRefresh.setEnabled(true);
          conversationListFragment.swipeRefresh.setRefreshing(false);
        }
        // Both kinds of loading rows are removed before items change, so they never remain mixed
        // in with results.
        conversationListFragment.adapter.removeAllLoading();
        conversationListFragment.adapter.removeMelvodexLoading();
        if (!ForumUtils.isCollectionEmpty(conversations)) {
          // Offset 0 means the first page: that page is cached and replaces the shown items; later
          // pages only append.
          if (conversationListFragment.pageOffset == 0) {
            ConversationManager conversationManager = conversationListFragment.conversationManager;
            String cacheKey = conversationManager.buildCacheKey(ConversationManager.ALL_CONVERSATIONS,
                0, 0, conversationListFragment.forumStatus);
            conversationManager.cacheManager.put(cacheKey, conversationListBean, -1);

            conversationListFragment.adapter.getItems().clear();
          }
          conversationListFragment.adapter.getItems().addAll(conversations);
          conversationListFragment.adapter.notifyDataSetChanged();
          // Each non-empty page moves the offset by a fixed 10, e.g. 0 → 10 → 20, regardless of
          // how many conversations arrived.
          conversationListFragment.pageOffset += 10;
          if (!ForumUtils.isCollectionEmpty(conversations)) {
            ArrayList<UserBean> userBeans = new ArrayList< >();
            for (Conversation c : conversations) {
              for (String key : c.getPartcipated().keySet()) {
                Participant participant = c.getPartcipated().get(key);

                UserBean userBean = new UserBean();
                // A non-numeric user id is logged and leaves fuid unset, but the user is still
                // saved with name and avatar.
                try {
                  userBean.setFuid(Integer.parseInt(participant.getUserId()));
                } catch (Exception e) {
                  ErrorLogger.log(5, ConversationListFragment.TAG, e);
                }
                userBean.setForumUsername(participant.getUserName());
                userBean.setForumAvatarUrl(participant.getIcon_url());

                userBeans.add(userBean);
              }
            }
            UserInfoDbHelper.getInstance(conversationListFragment.context)
                .saveUsers(conversationListFragment.forumStatus.getForumId(), userBeans);
          }
          // hasMore is true after any non-empty page and false after an empty or unparsed one.
          conversationListFragment.hasMore = true;
        } else {
          conversationListFragment.hasMore = false;
        }
        // If the adapter is still empty after the update, the conversation tab's empty card is
        // shown.
        if (ForumUtils.isCollectionEmpty(conversationListFragment.adapter.getItems())) {
          conversationListFragment.adapter.showCard("forum_msg_conv_tab");
        }
      }
    } else {
      // Failure path: the reason code, message and URL are passed to showCardDetail for the same
      // tab card.
      int resultReason = response.getResultReason();
      String errorMessage = response.getErrorMessage();
      String resultUrl = response.getResultUrl();

      final WeakReference<ConversationListFragment> fragmentRef =
          ((ConversationListFragment.LoadListener) listener).fragmentRef;
      if (fragmentRef != null
          && fragmentRef.get() != null
          && !fragmentRef.get().isDetached()) {
        ConversationListFragment conversationListFragment = fragmentRef.get();
        if (conversationListFragment.swipeRefresh != null) {
          conversationListFragment.swipeRefresh.setEnabled(true);
          conversationListFragment.swipeRefresh.setRefreshing(false);
        }
        conversationListFragment.loading = false;
        conversationListFragment.adapter.showCardDetail("forum_msg_conv_tab", resultReason,
            errorMessage, resultUrl);
      }
    }
  }
}
