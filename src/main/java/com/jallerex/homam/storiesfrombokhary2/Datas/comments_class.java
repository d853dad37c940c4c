package com.jallerex.homam.storiesfrombokhary2.Datas;

/**
 * One comment as Comments.AddComment writes it under comments/<section>/stories/<ID>/comments.
 * The database maps a record onto the public fields by name; date is epoch milliseconds.
 */
public class comments_class {

    public String ID,user_id,user_name,comment;
    public long date;

    public comments_class() {
    }

    public String getComment() {
        return comment;
    }

    public String getUser_name() {
        return user_name;
    }

    public long getDate() {
        return date;
    }
}
