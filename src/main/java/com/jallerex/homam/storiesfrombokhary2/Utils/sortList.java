/*
 * Sorts a list of StoryClass items in place by their date field, read as a decimal long, on an
 * AsyncTask background thread. When sorting ends, onPostExecute passes the same list to the Sort
 * callback on the main thread. Callers should leave the list alone between the call and the
 * callback, because the list is reordered off the main thread.
 */
package com.jallerex.homam.storiesfrombokhary2.Utils;

import android.os.AsyncTask;

import com.jallerex.homam.storiesfrombokhary2.Datas.StoryClass;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class sortList {

    public static void accending_lastmodify(final ArrayList<StoryClass> list, final Sort sort){
        new AsyncTask<Object, Object, Object>(){

            @Override
            protected Object doInBackground(Object[] objects) {
                // Every date must parse as a long, or Long.valueOf throws inside the background
                // task; null dates are overwritten on the items themselves.
                Collections.sort(list, new Comparator<StoryClass>() {
                    @Override
                    public int compare(StoryClass o1, StoryClass o2) {
                        // A null date is stored as "0", as in the descending sort below.
                        if(o1.date == null) o1.date = "0";
                        if(o2.date == null) o2.date = "0";
                        long diffrent = Long.valueOf(o1.date) - Long.valueOf(o2.date);
                        // Returns only the sign rather than casting the long difference to int,
                        // which could drop the high bits and flip the order.
                        if (diffrent > 0) {
                            return 1;
                        } else if (diffrent == 0) {
                            return 0;
                        } else {
                            return -1;
                        }
                    }
                });
                return null;
            }

            @Override
            protected void onPostExecute(Object o) {
                super.onPostExecute(o);
                sort.finished(list);
            }
        }.execute();

    }


    public static void disccending_lastmodify(final ArrayList<StoryClass> list, final Sort sort){
        new AsyncTask<Object, Object, Object>(){

            @Override
            protected Object doInBackground(Object[] objects) {
                Collections.sort(list, new Comparator<StoryClass>() {

                    @Override
                    public int compare(StoryClass o1, StoryClass o2) {
                        if(o1.date == null) o1.date = "0";
                        if(o2.date == null) o2.date = "0";

                        // The operands are swapped compared with the ascending sort, so for dates
                        // "5" and "9", "9" comes first.
                        long diffrent = Long.valueOf(o2.date) - Long.valueOf(o1.date);
                        if (diffrent > 0) {
                            return 1;
                        } else if (diffrent == 0) {
                            return 0;
                        }else {
                            return -1;
                        }
                    }
                });
                return null;
            }

            @Override
            protected void onPostExecute(Object o) {
                super.onPostExecute(o);
                sort.finished(list);
            }
        }.execute();


    }

    /**
     * Receives the sorted list; both sorts pass back the very list they were given.
     */
    public interface Sort{
        void finished(ArrayList<StoryClass> classes);
    }
}
