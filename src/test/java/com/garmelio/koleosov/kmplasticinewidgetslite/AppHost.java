package com.garmelio.koleosov.kmplasticinewidgetslite;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.widget.ImageView;
import android.widget.RemoteViews;

import org.junit.Before;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAppWidgetManager;

import java.lang.reflect.Field;
import java.util.Map;

/**
 * What the widget tests ask of the host: the application, its widget manager, the app's own
 * started services (the analytics library starts some of its own) and a configure intent.
 */
abstract class AppHost {

    Application app;
    ShadowAppWidgetManager widgets;

    /**
     * Runs before each test, so every test gets the current application and its own widget
     * manager.
     */
    @Before
    public void setUpHost() {
        app = RuntimeEnvironment.getApplication();
        widgets = shadowOf(AppWidgetManager.getInstance(app));
    }

    /** The next service of the given class the app started, or null; others' are passed over. */
    static Intent startedService(Class<?> service) {
        Intent intent;
        // getNextStartedService removes each intent it returns. Passed-over intents are gone, and
        // a second call finds the next matching start.
        while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
            // Intents with no component are skipped, as are services that belong to other classes.
            if (intent.getComponent() != null && service.getName().equals(intent.getComponent().getClassName())) {
                return intent;
            }
        }
        return null;
    }

    /** The drawable resource a view was last given, or 0 for none. */
    static int resId(ImageView view) {
        return view.getDrawable() == null ? 0 : shadowOf(view.getDrawable()).getCreatedFromResId();
    }

    /** The RemoteViews the app last sent to a widget, as the host keeps them. */
    RemoteViews sent(int widgetId) throws ReflectiveOperationException {
        // Reads Robolectric's private fields by name. If the widget id was never created, the map
        // returns null and the next line throws.
        Field infos = ShadowAppWidgetManager.class.getDeclaredField("widgetInfos");
        infos.setAccessible(true);
        Object info = ((Map<?, ?>) infos.get(widgets)).get(widgetId);
        Field views = info.getClass().getDeclaredField("lastRemoteViews");
        views.setAccessible(true);
        return (RemoteViews) views.get(info);
    }

    /**
     * Carries the widget id the way the launcher passes it to a configure activity.
     */
    static Intent configure(Class<? extends Activity> activity, int widgetId) {
        return new Intent(RuntimeEnvironment.getApplication(), activity)
                .putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId);
    }
}
