/*
 * Shows user suggestions for an autocomplete field, with each UserBean's display name and forum
 * avatar in a recycled row.
 */
package ui.topic.list;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.boiseriders.R;
import com.melvodex.base.model.UserBean;
import com.melvodex.base.view.TKAvatarImageView;

import app.core.DeviceUtils;
import app.tokenview.FilterableAdapter;
import app.util.ForumUtils;

import java.util.List;

public class UserAutoCompleteAdapter extends FilterableAdapter<UserBean> {

    public int forumId;
    public Context context;

    public UserAutoCompleteAdapter(Context context, List<UserBean> userList,int forumId ) {
        // The same layout is given to the base adapter and inflated again in getView.
        super(context,R.layout.auto_complete_item, userList);
        this.context = context;
        this.forumId = forumId;
    }

    public class AutoCompleteViewHolder {
        public TextView nameView;
        public TKAvatarImageView avatarView;
        public View dividerView;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {

        UserBean userBean = getItem(position);
        AutoCompleteViewHolder holder;

        // New rows cache their name, avatar and divider views in the tag, so recycled rows skip
        // findViewById.
        if (convertView == null)
        {
            holder = new AutoCompleteViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.auto_complete_item, parent, false);
            holder.nameView = convertView.findViewById(R.id.text1);
            holder.avatarView = convertView.findViewById(R.id.avatar);
            holder.dividerView = convertView.findViewById(R.id.divider);

            convertView.setTag(holder);
        }
        else
        {
            holder = (AutoCompleteViewHolder)convertView.getTag();
        }
        // The first suggestion hides its divider.
        if(position == 0)
            holder.dividerView.setVisibility(View.GONE);

        // Shows the forum display name or the user name. The avatar is loaded by forum id and the
        // user's fuid as a string, with a light or dark default avatar chosen by the current
        // theme.
        holder.nameView.setText(userBean.getForumUserDisplayNameOrUserName());
        ForumUtils.loadForumAvatar(forumId,String.valueOf(userBean.getFuid()),userBean.getForumAvatarUrl(),holder.avatarView,
                DeviceUtils.isLightTheme(context)? R.drawable.default_avatar : R.drawable.default_avatar_dark);
        return convertView;
    }

}
