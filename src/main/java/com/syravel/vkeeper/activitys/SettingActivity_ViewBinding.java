/*
 * Binds SettingActivity's view fields by id, searching either under a given view or under the
 * window's decor view. unbind sets every bound field to null and can run only once.
 */
package com.syravel.vkeeper.activitys;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.syravel.vkeeper.R;
import com.syravel.vkeeper.views.ItemView;

public class SettingActivity_ViewBinding implements Unbinder
{
    private SettingActivity target;

    public SettingActivity_ViewBinding(SettingActivity target)
    {
        this(target, target.getWindow().getDecorView());
    }

    public SettingActivity_ViewBinding(SettingActivity target, View source)
    {
        this.target = target;

        target.feedback = Utils.findRequiredViewAsType(source, R.id.feedback, "field 'feedback'", ItemView.class);
        target.help = Utils.findRequiredViewAsType(source, R.id.help, "field 'help'", ItemView.class);
        target.about = Utils.findRequiredViewAsType(source, R.id.about, "field 'about'", ItemView.class);
        // exit is bound to exit_login, the id that SettingActivity.onClick handles for logout.
        target.exit = Utils.findRequiredViewAsType(source, R.id.exit_login, "field 'exit'", Button.class);
        target.back = Utils.findRequiredViewAsType(source, R.id.back, "field 'back'", LinearLayout.class);
        target.toolbarTitle = Utils.findRequiredViewAsType(source, R.id.toolbarTitle, "field 'toolbarTitle'", TextView.class);
        target.clear_info = Utils.findRequiredViewAsType(source, R.id.clear_info, "field 'clear_info'", ItemView.class);
        target.huawei = Utils.findRequiredViewAsType(source, R.id.huawei, "field 'huawei'", ItemView.class);
    }

    @Override
    public void unbind()
    {
        SettingActivity target = this.target;
        // A second call throws, because the first call already cleared target.
        if (target == null)
        {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // The reference to the activity is dropped before the fields are cleared.
        this.target = null;

        target.feedback = null;
        target.help = null;
        target.about = null;
        target.exit = null;
        target.back = null;
        target.toolbarTitle = null;
        target.clear_info = null;
        target.huawei = null;
    }
}
