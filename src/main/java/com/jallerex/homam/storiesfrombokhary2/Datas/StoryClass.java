/*
 * Serializable holder for one story, filled through public string fields. viewStoryHelper uses its
 * ID to key the story's likes and comments, and its Section to pick the comments branch.
 */
package com.jallerex.homam.storiesfrombokhary2.Datas;

import java.io.Serializable;
import java.util.ArrayList;

public class StoryClass implements Serializable {

    public String title,content,resource,date,qoute,ID,like_number;
    public String Section;
    public ArrayList<String> section_IDs;
    public StoryClass() {
    }

    public StoryClass(String title, String qoute) {
        this.title = title;
        this.qoute = qoute;

    }

    public StoryClass(String title, String resource, String content) {
        this.title = title;
        this.content = content;
        this.resource = resource;
    }
}
