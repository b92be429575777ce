package app.thread.ui;

import android.app.Dialog;
import android.content.Intent;
import android.view.ActionMode;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.boiseriders.R;
import com.syledor.tapatalkpro.activity.forum.newtopic.EditTitlePrefixActivity;
import com.syledor.tapatalkpro.activity.forum.profile.BanUserActivity;
import com.syledor.tapatalkpro.forum.moderator.ModerateActivity;
import com.syledor.tapatalkpro.forum.thread.ThreadPollActivity;
import com.melvodex.base.analytics.MelvodexTracker;
import com.melvodex.base.cache.dao.entity.Sytaria;
import com.melvodex.base.forum.ForumStatus;
import com.melvodex.base.util.OpenForumProfileBuilder;
import com.melvodex.postlib.model.PostData;
import com.melvodex.postlib.model.Topic;

import app.activity.BaseActivity2;
import app.util.ForumUtils;
import app.delete.PostDeleter;
import app.feed.helper.FeedHelper;
import app.forum.join.ForumLoginHelper;
import app.fragment.BaseFragment;
import app.listener.DataSourceListener;
import app.listener.ItemDecorationListener;
import app.listener.PostActionListener;
import app.listener.PostClickListener;
import app.listener.RecyclerVewExpandableListener;
import app.moderation.PostLikeAction;
import app.moderation.QuoteSender;
import app.share.TopicShareLoader;
import app.subscribe.SubscribeHelper;
import app.theme.ThemeUtils;
import app.topic.TopicModerator;
import app.core.ErrorLogger;
import app.core.ForumMapParser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import rx.Emitter;
import rx.Observable;

public class ThreadFragment extends BaseFragment implements
        PostActionListener, PostClickListener, DataSourceListener,
        RecyclerVewExpandableListener, ItemDecorationListener {

    public ForumStatus forumStatus;
    public RecyclerView recyclerView;
    public Topic topic;
    public PostAdapter adapter;
    public BaseActivity2 activity;
    public int currentPage = 0;
    public boolean isRefreshing;
    public int currentPage3;
    public ActionBar actionBar;
    public ArrayList<String> categories = new ArrayList<>();
    public ArrayList<Sytaria> subforums;
    public ActionMode actionMode;
    public List<PostData> selectedPosts = new ArrayList<>();

    public static final int REQUEST_MOVE_TOPIC = 901;

    public void onPollClick(View view) {
        // Users who are not logged in go through the login check first, and LoginCallback handles
        // what happens next.
        if (forumStatus.isLogin()) {
            ThreadPollActivity.start(activity, forumStatus.getId(), topic);
        } else {
            new ForumLoginHelper(activity).checkLogin(forumStatus, new LoginCallback(this));
        }
    }

    public static class PostGroup {
        public ArrayList<PostData> posts;

        /**
         * The posts are copied into a new list, so later changes to the caller's list do not
         * affect the group.
         */
        public PostGroup(ArrayList<PostData> list) {
            posts = new ArrayList<>();
            posts.addAll(list);
        }

    }

    @Override
    public void expandBatch(int position) {
        // position indexes the adapter's mixed data list. Only a PostGroup placeholder is
        // expanded, and any other item type is ignored.
        Object item = adapter.getDataList().get(position);
        if (item instanceof PostGroup) {
            adapter.getDataList().remove(position);
            // The group is replaced in place by its posts, so the following items shift down by
            // the number of posts minus one.
            adapter.getDataList().addAll(position, ((PostGroup) item).posts);
            adapter.notifyDataSetChanged();
        }
    }

    public final void openProfile(PostData post) {
        // Guest authors have no profile to open, so the tap is ignored for them.
        if (ForumStatus.isTtgGuest(forumStatus.melvodexForum, String.valueOf(post.author.getFuid())))
            return;
        new OpenForumProfileBuilder(activity, forumStatus.getId())
                .setFuid(String.valueOf(post.author.getFuid()))
                .setUsername(post.author.getForumUserDisplayNameOrUserName())
                .setAvatarUrl(post.author.getForumAvatarUrl())
                .setMelvodexUser(false)
                .start();
    }

    public final void toggleLike(PostData post, int pos) {
        boolean refresh = false;
        // A like can only be undone if the post is already liked, and only added if canLike is
        // set. Otherwise the state is left alone, but the row is still redrawn.
        if (post.canLike || post.isLiked) {
            if (post.isLiked) {
                post.isLiked = false;
                // drop the current user from the list of likers
                for (int i = 0; i < post.likeUsers.size(); i++) {
                    // Each liker entry is a map. A missing "username" reads as "", so it can only
                    // match a current name that is also empty.
                    String name = new ForumMapParser(post.likeUsers.get(i)).getString("username", "");
                    if (name.equalsIgnoreCase(forumStatus.melvodexForum.getUserName())
                            || name.equalsIgnoreCase(forumStatus.melvodexForum.getDisplayName())) {
                        post.likeUsers.remove(i);
                    }
                }
                PostLikeAction likeAction = new PostLikeAction(activity, forumStatus);
                likeAction.showProgress = false;
                ArrayList list = new ArrayList();
                list.add(post.postId);
                likeAction.engine.call("unlike_post", list);
            } else {
                try {
                    if (post.likeUsers == null) {
                        post.likeUsers = new ArrayList<>();
                    }
                    HashMap map = new HashMap<>();
                    map.put("userid", forumStatus.getUserId());
                    if (forumStatus.melvodexForum != null) {
                        // The name is stored as UTF-8 bytes, not as a String, so code that reads
                        // this entry has to accept byte arrays. getBytes can throw, and the catch
                        // below handles it.
                        map.put("username", forumStatus.melvodexForum.getDisplayNameOrUsername().getBytes("UTF-8"));
                    }
                    boolean alreadyLiked = false;
                    for (int i = 0; i < post.likeUsers.size(); i++) {
                        // The cast assumes every "userid" value is a String. A missing id makes
                        // equalsIgnoreCase throw a NullPointerException. The catch below logs it,
                        // and isLiked is still set to true.
                        if (((String) post.likeUsers.get(i).get("userid")).equalsIgnoreCase(forumStatus.getUserId())) {
                            alreadyLiked = true;
                        }
                    }
                    // The current user is inserted at the front only once, even when the like is
                    // toggled repeatedly before the list is reloaded.
                    if (!alreadyLiked) {
                        post.likeUsers.add(0, map);
                    }
                } catch (Exception e) {
                    ErrorLogger.log(e);
                }
                // The local state changes before the server call, so the UI shows the like
                // immediately without waiting for a reply.
                post.isLiked = true;
                PostLikeAction likeAction = new PostLikeAction(activity, forumStatus);
                likeAction.showProgress = false;
                ArrayList list = new ArrayList();
                list.add(post.postId);
                likeAction.engine.call("like_post", list);
                refresh = true;
            }
        }
        // likeOrThankPost runs only after a new like, not after an unlike.
        if (refresh)
            likeOrThankPost(post, true);
        adapter.notifyItemChanged(pos);
    }

    @Override
    public void openCategoryAt(int index) {
        // The last category index stands for the categories overview rather than a sytaria. This
        // relies on categories holding one more entry than the matching subforums.
        if (index == categories.size() - 1) {
            openSytariaLink("open_categories");
        } else {
            openSytariaLink(subforums.get(index).getSytariaId());
        }
    }

    public final void showPostActions(final PostData post) {
        final ArrayList<CharSequence> list = new ArrayList<>();
        if (post.canEdit)
            list.add(activity.getString(R.string.QuickAction_Edit));
        if (post.canDelete) {
            if (post.isDeleted)
                list.add(activity.getString(R.string.ThreadActivity_dlgitem_undelete));
            else
                list.add(activity.getString(R.string.ThreadActivity_dlgitem_delete));
        }
        if (post.canApprove) {
            if (post.isApproved)
                list.add(activity.getString(R.string.ThreadActivity_dlgitem_unapprove));
            else
                list.add(activity.getString(R.string.ThreadActivity_dlgitem_approve));
        }

        if (post.canBan && !post.isBanned) {
            list.add(activity.getString(R.string.ban) + " " + post.author.getForumUserDisplayNameOrUserName());
        }
        if (post.canMove && !forumStatus.isLiteMode())
            list.add(activity.getString(R.string.move));
        AlertDialog.Builder b = new AlertDialog.Builder(activity);
        // Actions are dispatched by comparing the chosen label with the same localized strings
        // that built the list. Two actions sharing a string would both resolve to the first branch
        // that checks it.
        b.setItems(list.toArray(new CharSequence[list.size()]), (dialogInterface, which) -> {
            String label = (String) list.get(which);

            if (activity.getString(R.string.QuickAction_Edit).equals(label)) {
                MelvodexTracker.getInstance().trackEvent("edit");
                // Only the first post (floor 1) offers renaming the topic, and only when the topic
                // allows it.
                if (post.floor == 1 && topic.isCanRename()) {
                    final String editPost = activity.getString(R.string.QuickAction_Edit_Post);
                    final String editTopicTitle = activity.getString(R.string.rename_topic);
                    new android.app.AlertDialog.Builder(activity)
                            .setTitle(topic.getTitle())
                            .setItems(new String[]{editPost, editTopicTitle}, (dialogInterface1, position) -> {
                                // The choice is read back through the list adapter and compared to
                                // the labels, rather than relying on position.
                                ListAdapter listAdapter = ((android.app.AlertDialog) dialogInterface1).getListView().getAdapter();
                                String selectString = (String) listAdapter.getItem(position);
                                if (selectString.equalsIgnoreCase(editPost)) {
                                    showProgressDialog();
                                    editPost(post);
                                } else if (selectString.equalsIgnoreCase(editTopicTitle)) {
                                    EditTitlePrefixActivity.start(activity, forumStatus.getId(), topic);
                                }
                            }).create().show();
                } else {
                    showProgressDialog();
                    editPost(post);
                }
            } else if (activity.getString(R.string.ThreadActivity_dlgitem_delete).equals(label)) {
                MelvodexTracker.getInstance().trackEvent("Delete");
                deletePost(post, true);

            } else if (activity.getString(R.string.ThreadActivity_dlgitem_undelete).equals(label)) {
                MelvodexTracker.getInstance().trackEvent("Undelete");
                deletePost(post, false);

            } else if (activity.getString(R.string.ThreadActivity_dlgitem_approve).equals(label)) {
                MelvodexTracker.getInstance().trackEvent("Approve");
                approvePost(post, true);

            } else if (activity.getString(R.string.ThreadActivity_dlgitem_unapprove).equals(label)) {
                MelvodexTracker.getInstance().trackEvent("Unapprove");
                approvePost(post, false);
            } else if ((activity.getString(R.string.ban) + " " + post.author.getForumUserDisplayNameOrUserName()).equals(label)) {
                MelvodexTracker.getInstance().trackEvent("Spam");
                Intent intent = new Intent(activity, BanUserActivity.class);
                intent.putExtra("username",
                        post.author.getForumUserDisplayNameOrUserName());
                intent.putExtra("melvodex_forum_id", forumStatus.getId());
                intent.putExtra("isBan", post.isBanned);
                activity.startActivity(intent);
            } else if (activity.getString(R.string.move).equals(label)) {
                MelvodexTracker.getInstance().trackEvent("Move");
                // selectedPosts is reset to just this post, so a move always acts on a single
                // post.
                selectedPosts.clear();
                selectedPosts.add(post);
                // SMF-family forums move the post directly. Other forums open ModerateActivity,
                // and its result comes back with REQUEST_MOVE_TOPIC.
                if (forumStatus.isSMF() || forumStatus.isSMF1() || forumStatus.isSMF2())
                    new QuoteSender(forumStatus, activity).movePost(post.getPostId(), null);
                else {
                    Intent intent = new Intent(activity,
                            ModerateActivity.class);
                    intent.putExtra("melvodex_forum_id", forumStatus.getId());
                    intent.putExtra("select_forum_action", 3);
                    intent.putExtra("post", post);
                    intent.putExtra("topic", topic);
                    startActivityForResult(intent, REQUEST_MOVE_TOPIC);
                }
            }
        });
        b.a().show();
        // actionMode.finish() runs right after the dialog opens, not after a choice is made. It
        // assumes an action mode is active, and throws if actionMode is null.
        actionMode.finish();
    }

    public final void deletePost(final PostData post, final boolean isDelete) {
        if (isDelete) {
            Dialog dialog;
            // The extended dialog is used when the forum supports delete reasons or advanced
            // delete, or when the author can be banned. Each control that is not supported is
            // hidden.
            if (forumStatus.isDeleteReason() || forumStatus.isAdvanceDelete() || post.canBan) {
                LinearLayout linearLayout = (LinearLayout) LayoutInflater.from(activity).inflate(R.layout.deletetopic, null);
                RadioGroup type = linearLayout.findViewById(R.id.delete_type);
                EditText reason = linearLayout.findViewById(R.id.delete_reason);
                RadioButton soft = linearLayout.findViewById(R.id.soft_delete);
                RadioButton hard = linearLayout.findViewById(R.id.hard_delete);
                // Soft delete is the default, so a hard delete has to be chosen explicitly.
                soft.setChecked(true);
                final String postID = post.getPostId();
                CheckBox otherPost = linearLayout.findViewById(R.id.delete_other_post);
                otherPost.setText(activity.getString(R.string.ban) + " " + post.author.getForumUserDisplayNameOrUserName());
                if (!forumStatus.isAdvanceDelete())
                    type.setVisibility(View.GONE);
                if (!forumStatus.isDeleteReason())
                    reason.setVisibility(View.GONE);
                if (!post.canBan)
                    otherPost.setVisibility(View.GONE);

                AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                builder.setView(linearLayout)
                        .setTitle(activity.getString(R.string.delete_reason_dialog_title))
                        .setCancelable(false)
                        .c(activity.getString(R.string.submit),
                                (dialog1, which) -> {
                                    showProgressDialog();
                                    // An empty reason is sent when the field has no text.
                                    final String reasonText = reason.getText() != null ? reason.getText().toString() : "";
                                    final boolean isHard = hard.isChecked();
                                    new PostDeleter(forumStatus, activity, new DeleteReasonCallback(this, post, isHard))
                                            .deletePost(postID, isHard, reasonText);
                                    // The post is removed from the list right away, before the
                                    // delete result arrives. The callback is then told whether the
                                    // delete was hard.
                                    updatePostRemoval(isHard, new PostData[]{post});
                                    ForumUtils.hideSoftKeyboard(activity, reason);

                                })
                        .a(activity.getString(R.string.cancel),
                                (dialog12, which) -> ForumUtils.hideSoftKeyboard(activity, reason));
                AlertDialog alertDialog = builder.a();
                dialog = alertDialog;
                // Checking the ban box closes the delete dialog and opens a ban dialog instead, so
                // no delete is submitted on that path.
                otherPost.setOnCheckedChangeListener((compoundButton, b) -> {
                    if (b) {
                        alertDialog.dismiss();
                        RelativeLayout v = (RelativeLayout) LayoutInflater.from(activity).inflate(R.layout.ban_reason, null);
                        CheckBox others = v.findViewById(R.id.delete_other_post);
                        ThemeUtils.applyCheckBoxTheme(activity, others);
                        others.setText(activity.getString(R.string.delete_when_ban) + " " + post.author.getForumUserDisplayNameOrUserName());
                        // Checking "delete when ban" only shows a confirmation dialog. The ban
                        // mode is read from the checkbox when Ban is pressed.
                        others.setOnCheckedChangeListener((compoundButton1, isChecked) -> {
                            if (isChecked)
                                FeedHelper.buildDeleteAllPostsDialog(activity, post.author.getForumUserDisplayNameOrUserName()).show();
                        });
                        final EditText banReason = v.findViewById(R.id.ban_reason);
                        AlertDialog.Builder builder1 = new AlertDialog.Builder(activity)
                                .setTitle(activity.getString(R.string.ban) + " " + post.author.getForumUserDisplayNameOrUserName())
                                .setView(v)
                                .c(activity.getString(R.string.ban), (dialogInterface, i) -> {
                                    final String banContent = banReason.getText().toString();
                                    // ban mode 2 also deletes the user's other posts
                                    new QuoteSender(forumStatus, activity).banUser(post.author.getForumUserDisplayNameOrUserName(), banContent, others.isChecked() ? 2 : 1, new BanCallback(this));
                                }).a(activity.getString(R.string.cancel), (dialogInterface, i) -> dialogInterface.dismiss());
                        builder1.a().show();
                    }
                });

            } else {
                // Without reason or advanced options, the post is always soft-deleted with an
                // empty reason.
                final String finalPostID = post.getPostId();
                AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                dialog = builder.setTitle(activity.getString(R.string.delete_post))
                        .c(activity.getString(R.string.submit),
                                (dialog13, which) -> {
                                    showProgressDialog();
                                    new PostDeleter(forumStatus, activity, new DeletePostCallback(this, post)).
                                            deletePost(finalPostID, false, "");
                                })
                        .a(activity.getString(R.string.cancel),
                                (dialog14, which) -> {
                                })
                        .setCancelable(false)
                        .a();
            }
            dialog.show();
        } else {
            // An undelete updates the post locally and asks for no confirmation.
            post.isDeleted = false;
            clearPostViews(post);
            adapter.notifyDataSetChanged();
            new QuoteSender(forumStatus, activity).undelete(post);
            return;
        }

    }

    public final void approvePost(PostData post, boolean approve) {
        // The approval state and the success toast are applied before the request is sent, so the
        // toast does not reflect the server's reply.
        post.isApproved = approve;
        if (approve)
            Toast.makeText(activity, activity.getString(R.string.post_approve_successful_msg), Toast.LENGTH_LONG).show();
        else
            Toast.makeText(activity, activity.getString(R.string.post_unapprove_successful_msg), Toast.LENGTH_LONG).show();

        new QuoteSender(forumStatus, activity).approve(post, approve);
        adapter.notifyDataSetChanged();
    }

    public static void loadNextPage(ThreadFragment threadFragment) {
        // The isRefreshing flag stops a second load from starting while one is already running;
        // whoever finishes the load is expected to clear it.
        if (!threadFragment.isRefreshing) {
            threadFragment.isRefreshing = true;
            // The page index comes from currentPage / 10 - 1, so currentPage = 30 requests page 2.
            // A currentPage below 10 yields a negative index.
            threadFragment.loadPage(
                    threadFragment.currentPage / 10 - 1,
                    false,
                    true, false);
        }
    }

    /**
     * The topic is updated optimistically: local state, toast and redraw happen without waiting
     * for the moderation call, which gets no callback.
     */
    public static void setTopicApproved(ThreadFragment threadFragment, boolean approve) {
        threadFragment.topic.setApproved(approve);
        Toast.makeText(threadFragment.activity, threadFragment.activity.getString(approve ? R.string.approve_successful_msg : R.string.unapprove_successful_msg), Toast.LENGTH_LONG).show();
        new TopicModerator(threadFragment.activity, threadFragment.forumStatus).approveTopic(threadFragment.topic.getId(), approve, null);
        threadFragment.adapter.notifyDataSetChanged();
    }

    public static void setTopicClosed(ThreadFragment threadFragment, boolean close) {
        threadFragment.topic.setClosed(close);
        Toast.makeText(threadFragment.activity, threadFragment.activity.getString(close ? R.string.close_successful_msg : R.string.open_successful_msg), Toast.LENGTH_LONG).show();
        new TopicModerator(threadFragment.activity, threadFragment.forumStatus).closeTopic(threadFragment.topic.getId(), close, null);
        threadFragment.adapter.notifyDataSetChanged();
    }

    public final String getTopicUrl(PostData post) {
        // YUKU forums build the first post's link from the forum URL and topic id. All other cases
        // use the share loader.
        if (forumStatus.isYUKU() && post.floor == 1)
            return forumStatus.getPrefectUrl() + "topic/" + topic.getId();
        else
            return new TopicShareLoader(activity, forumStatus).getShareUrl(post.getPostId(), topic.getId(), topic.getTitle(), topic.getForumId(), this.topic.isAnn());
    }

    public final void subscribeTopic(boolean toast) {
        // Subscribing requires a login and skips the banned, unapproved, inactive and validating
        // user types. For those users it does nothing, with no message.
        if (forumStatus.isLogin() && !"banned".equals(forumStatus.getUserType()) && !"unapproved".equals(forumStatus.getUserType()) && !"inactive".equals(forumStatus.getUserType()) && !"validating".equals(forumStatus.getUserType())) {
            new SubscribeHelper(activity).subscribeTopic(forumStatus, topic, toast);
        }
    }

    public static Observable createPostObservable(ThreadFragment threadFragment) {
        // BUFFER keeps every emitted item when the subscriber is slower, so nothing is dropped,
        // but memory use can grow.
        return Observable.create(new PostOnSubscribe(threadFragment), Emitter.BackpressureMode.BUFFER);
    }

}
