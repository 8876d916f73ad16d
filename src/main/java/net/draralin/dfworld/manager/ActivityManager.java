/*
 * Starts another activity after a delay by posting a NextActivityRunnable to a Handler. When the
 * runnable runs, it builds the Intent, copies any extras, and starts the activity. It then either
 * finishes the calling activity or records it in a static list. removeAllStackActivity later
 * finishes every recorded activity and empties the list, so the two paths share that list across
 * all instances.
 */
package net.draralin.dfworld.manager;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;

import java.util.ArrayList;

import net.draralin.dfworld.bean.ExtraBean;

public class ActivityManager {
    /**
     * 다음 Activity 로 이동
     * @param from_context - 이전 activity
     * @param to_class - 다음 activity
     * @param delay - delay 유무
     * @param before_activity_finish - 이전 activity finish() 유무
     * @param is_animation - 애니메이션 유무
     */
    public void goToActivity(Context from_context, Class<?> to_class, int delay, boolean before_activity_finish, boolean is_animation) {
        // new Handler() binds to the calling thread's Looper, so this must run on a thread that
        // has one, such as the main thread. The delay is in milliseconds.
        Handler next_handle = new Handler();
        NextActivityRunnable next_activity = new NextActivityRunnable(from_context, to_class, before_activity_finish, is_animation);
        next_handle.postDelayed(next_activity, delay);
    }

    /**
     * 다음 Activity 로 이동 (Extra)
     * @param from_context - 이전 activity
     * @param to_class - 다음 activity
     * @param delay - delay 유무
     * @param before_activity_finish - 이전 activity finish() 유무
     * @param is_animation - 애니메이션 유무
     * @param extra - extra bean
     */
    public void goToActivityWithExtra(Context from_context, Class<?> to_class, int delay, boolean before_activity_finish, boolean is_animation, ArrayList<ExtraBean> extra) {
        Handler next_handle = new Handler();
        NextActivityRunnable next_activity = new NextActivityRunnable(from_context, to_class, before_activity_finish, is_animation, extra);
        next_handle.postDelayed(next_activity, delay);
    }

    /**
     * Static, so every ActivityManager instance shares it. Activities stay referenced here until
     * removeAllStackActivity runs.
     */
    private static ArrayList<Activity> list_activity= new ArrayList<>();
    /**
     * runnable
     */
    private class NextActivityRunnable implements Runnable {
        private Context from_context;
        private Class<?> to_class;
        private boolean before_activity_finish;
        private boolean is_animation;
        private ArrayList<ExtraBean> extra;

        public NextActivityRunnable(Context from_context, Class<?> to_class, boolean before_activity_finish, boolean is_animation) {
            this.from_context = from_context;
            this.to_class = to_class;
            this.before_activity_finish = before_activity_finish;
            this.is_animation = is_animation;
        }

        public NextActivityRunnable(Context from_context, Class<?> to_class, boolean before_activity_finish, boolean is_animation, ArrayList<ExtraBean> extra) {
            this.from_context = from_context;
            this.to_class = to_class;
            this.before_activity_finish = before_activity_finish;
            this.is_animation = is_animation;
            this.extra = extra;
        }
        @Override
        public void run() {
            Intent intent = new Intent(from_context, to_class);

            // Extras are added in list order, so a repeated key keeps the last value.
            if(extra != null) {
                int size = extra.size();
                for(int i = 0; i < size; ++i) {
                    ExtraBean eb = extra.get(i);
                    intent.putExtra(eb.getKey(), eb.getValue());
                }
            }

            from_context.startActivity(intent);

            // from_context is cast to Activity on both branches, so it must always be an Activity.
            if(before_activity_finish) ((Activity) from_context).finish();
            else {
                //after finish all activity
                list_activity.add( (Activity)from_context);
            }

            // Called after startActivity and finish so the fade applies to this transition.
            if(is_animation) ((Activity) from_context).overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        }
    }
    public void removeAllStackActivity() {
        int size = list_activity.size();
        // Each finish is wrapped on its own, so one failure does not stop the rest. The list is
        // cleared afterwards either way.
        for(int i = 0;i<size;i++){
            try{
                Activity act= list_activity.get(i);
                act.finish();
            }catch (Exception e) {}
        }
        list_activity.clear();
    }

}
