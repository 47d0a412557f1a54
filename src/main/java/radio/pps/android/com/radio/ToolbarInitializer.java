/*
 * Wraps a Toolbar and a Context to set the title, subtitle, menu and navigation icon. Text and
 * icons are tinted from the contrastColor field of the RadioApplication reached through the
 * context. Every constructor stores the context and toolbar before setting any text, because
 * setTitle and setSubtitle use both. Icons are black when contrastColor equals the colorBlack
 * resource and white otherwise.
 */
package radio.pps.android.com.radio;

import android.content.Context;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;

import radio.pps.android.com.radio.constants.AppConstants;
import radio.pps.android.com.radio.constants.RadioApplication;

/**
 * Initializes the toolbar with title,subtitle,Menu and navigation click handlers.
 */
public class ToolbarInitializer {

    private String title = "";
    private String subtitle = "";
    private Context context;
    private Toolbar toolbar;

    public ToolbarInitializer(Context context, Toolbar toolbar) {
        setContext(context);
        setToolbar(toolbar);
    }

    public ToolbarInitializer(Context context, Toolbar toolbar, String title) {
        setContext(context);
        setToolbar(toolbar);
        setTitle(title);
    }

    /**
     * The subtitle is set before the title. Each setter colors only its own text, so this order
     * does not change the result.
     */
    public ToolbarInitializer(Context context, Toolbar toolbar, String title, String subtitle) {
        setContext(context);
        setToolbar(toolbar);
        setSubtitle(subtitle);
        setTitle(title);
    }

    public Context getContext() {
        return context;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public Toolbar getToolbar() {
        return toolbar;
    }

    public void setToolbar(Toolbar toolbar) {
        this.toolbar = toolbar;
    }

    /**
     * Inflates menuId into the toolbar. When a listener is given, it also sets up two optional
     * items. A null listener throws a NullPointerException that is caught and printed, so the menu
     * stays inflated but has no click handling and no item setup.
     */
    public void setupMenu(int menuId, Toolbar.OnMenuItemClickListener onMenuItemClickListener) {
        try {
            getToolbar().inflateMenu(menuId);
            if (onMenuItemClickListener != null) {
                getToolbar().setOnMenuItemClickListener(onMenuItemClickListener);
                // findItem returns null when the inflated menu lacks this id, so menus without the
                // item are skipped.
                MenuItem listGridItem = toolbar.getMenu().findItem(R.id.action_list_grid_view);
                if (listGridItem != null)
                    listGridItem.setTitle(AppConstants.listGridMenuTitle);

                MenuItem deleteAll = toolbar.getMenu().findItem(R.id.action_delete_all);
                if (deleteAll != null) {
                    // Picks the black icon when contrastColor equals colorBlack and the white one
                    // otherwise. For example, a white contrastColor yields ic_delete_white_24dp.
                    if (getContext().getResources().getColor(R.color.colorBlack) == ((RadioApplication) getContext().getApplicationContext()).contrastColor)
                        deleteAll.setIcon(R.drawable.ic_delete_black_24dp);
                    else
                        deleteAll.setIcon(R.drawable.ic_delete_white_24dp);

                }
            } else {
                // Thrown only to reach the catch below, which prints the trace. The caller never
                // sees the exception.
                throw new NullPointerException("Initialize onMenuItemClickListener ToolbarInitializer");
            }
        } catch (NullPointerException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setNavigationListener(View.OnClickListener onClickListener) {
        // Returns without changes when there is no context, since choosing the icon needs the
        // application's contrastColor.
        if (getContext() == null) {
            return;
        }
        int navIcon = (getContext().getResources().getColor(R.color.colorBlack) == ((RadioApplication) getContext().getApplicationContext()).contrastColor) ? R.drawable.ic_arrow_forward_black_24dp
                : R.drawable.ic_arrow_forward_white_24dp;
        getToolbar().setNavigationIcon(navIcon);
        getToolbar().setNavigationOnClickListener(onClickListener);
    }

    public void setTitle(String title) {
        this.title = title;
        // Uses the toolbar field directly, so setToolbar must already have run; each constructor
        // calls it before setTitle.
        toolbar.setTitle(title);
        // Text color is applied only when a context exists. Without one, the title keeps the
        // toolbar's default color.
        if (getContext() != null)
            toolbar.setTitleTextColor(((RadioApplication) getContext().getApplicationContext()).contrastColor);
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
        getToolbar().setSubtitle(subtitle);
        if (getContext() != null)
            getToolbar().setSubtitleTextColor(((RadioApplication) getContext().getApplicationContext()).contrastColor);
    }
}
