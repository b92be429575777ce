/*
 * Stores a poll's settings, its option list and the current user's chosen votes. Java
 * serialization is customised: writeObject and readObject stream the title, two ints, four flags
 * and two lists in one fixed order. The rest of the class is plain getters and setters. Any change
 * to the streamed fields must be made in both methods at the same position.
 */
package com.melvodex.postlib.model;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.List;

public class Poll implements Serializable
{
    public static final long serialVersionUID = -3027480387876054728L;
    public String title;
    public int length;
    public int maxOptions;
    public boolean canVoting;//新投票是否可以投票
    public boolean canRevoting;//打开表示投票可以更改，false表示不可更改
    public boolean canViewBeforeVote;
    public boolean canPublic;//投票是否公开
    public boolean permanent;
    public List<VoteOption> optionList;
    public List<String> myVotesList;

    /**
     * Reads must mirror writeObject step for step; any exception is swallowed, so a failed read
     * leaves the fields not yet reached at their Java defaults.
     */
    private void readObject(ObjectInputStream aInputStream) throws IOException, ClassNotFoundException
    {
        try
        {
            title = (String) aInputStream.readObject();
            length = aInputStream.readInt();
            maxOptions = aInputStream.readInt();
            canVoting = aInputStream.readBoolean();
            canRevoting = aInputStream.readBoolean();
            canViewBeforeVote = aInputStream.readBoolean();
            canPublic = aInputStream.readBoolean();
            // Unchecked casts: the element types are not checked here, only when elements are
            // used.
            optionList = (List<VoteOption>) aInputStream.readObject();
            myVotesList = (List<String>) aInputStream.readObject();
        }
        catch (Exception e)
        {
        }
    }

    /**
     * Order here defines the stream layout that readObject expects.
     */
    private void writeObject(ObjectOutputStream aOutputStream) throws IOException
    {
        try
        {
            aOutputStream.writeObject(title);
            aOutputStream.writeInt(length);
            aOutputStream.writeInt(maxOptions);
            aOutputStream.writeBoolean(canVoting);
            aOutputStream.writeBoolean(canRevoting);
            aOutputStream.writeBoolean(canViewBeforeVote);
            aOutputStream.writeBoolean(canPublic);
            aOutputStream.writeObject(optionList);
            aOutputStream.writeObject(myVotesList);
        }
        catch (IOException e)
        {
        }
    }

    public boolean isCanPublic() {
        return canPublic;
    }

    public void setCanPublic(boolean canPublic) {
        this.canPublic = canPublic;
    }

    public boolean isCanRevoting() {
        return canRevoting;
    }

    public void setCanRevoting(boolean canRevoting) {
        this.canRevoting = canRevoting;
    }

    public boolean isCanViewBeforeVote() {
        return canViewBeforeVote;
    }

    public void setCanViewBeforeVote(boolean canViewBeforeVote) {
        this.canViewBeforeVote = canViewBeforeVote;
    }

    public String getTitle()
    {
        return title;
    }

    public void setTitle(String title)
    {
        this.title = title;
    }

    public int getLength()
    {
        return length;
    }

    public void setLength(int length)
    {
        this.length = length;
    }

    public int getMaxOptions()
    {
        return maxOptions;
    }

    public void setMaxOptions(int maxOptions)
    {
        this.maxOptions = maxOptions;
    }

    public boolean isCanVoting() {
        return canVoting;
    }

    public void setCanVoting(boolean canVoting) {
        this.canVoting = canVoting;
    }

    public List<VoteOption> getOptionList()
    {
        return optionList;
    }

    public void setOptionList(List<VoteOption> optionList)
    {
        this.optionList = optionList;
    }

    public List<String> getMyVotesList() {
        return myVotesList;
    }

    public void setMyVotesList(List<String> myVotesList) {
        this.myVotesList = myVotesList;
    }
}
