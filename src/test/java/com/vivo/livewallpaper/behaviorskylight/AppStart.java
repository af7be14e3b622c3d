/*
 * Runs the app's start under Robolectric as a device would, and other tests reuse its static
 * helpers to do the same. startApp registers the theme app's catalogue provider, apply service,
 * resource platform and image provider and the sport provider; startWallpaper then binds the
 * wallpaper service, attaches an engine and makes it visible, and openScreen resolves and opens an
 * activity. start either draws that screen to a PNG or prints its view tree. appServer and
 * messengerService are called by both startWallpaper and openScreen so either works alone, while
 * the app server and resourcePlatform are static and shared by every caller in the process; the
 * Runner picks the graphics mode before any test runs.
 */
package com.vivo.livewallpaper.behaviorskylight;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.os.Binder;
import android.os.Looper;
import android.os.ParcelFileDescriptor;
import android.service.wallpaper.IWallpaperConnection;
import android.service.wallpaper.IWallpaperEngine;
import android.service.wallpaper.IWallpaperService;
import android.service.wallpaper.WallpaperService;
import android.view.Display;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;


import com.android.theme.behavior.ThemeApplyService;
import com.android.theme.behavior.ThemeImageProvider;
import com.android.theme.behavior.WallpaperInfoProvider;
import com.evmerel.resplatform.ResPlatformService;
import com.unity3d.player.UnityPlayer;
import com.vivo.assistant.behavior.SportProvider;
import com.vivo.connbase.VivoConnectService;
import com.vivo.livewallpaper.behaviorskylight.editor.Messenger.ServerMessenger;
import com.vivo.livewallpaper.behaviorskylight.settings.BehaviorProvider;
import com.vivo.livewallpaper.common.http.LightmeetApi;
import com.vivo.livewallpaper.common.security.SeckeyManager;
import com.vivo.livewallpaper.server.LightmeetServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.model.InitializationError;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.config.ConfigurationRegistry;
import org.robolectric.shadows.ShadowSystemProperties;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.Locale;
import java.util.Properties;

/**
 * Starts the app in its host, Robolectric, and writes a screenshot of its settings screen:
 * {@code mvn -B test -Dtest=AppStart -Dscreenshot=target/settings.png}. Its name keeps it out of
 * the plain {@code mvn test} run. Robolectric creates the application; the run registers the
 * theme app's stand-ins (stubs/com/android/theme/behavior, stubs/com/evmerel/resplatform) and the
 * health assistant's sport provider stand-in, starts the live wallpaper service the way the system
 * does (bind, attach, engine with a surface, visible), with the connect base app's stand-in
 * (stubs/com/vivo/connbase) for its nearby calls, opens the settings screen from its intent and draws it with Robolectric's native graphics.
 * Where the native graphics library has no build for this machine, it prints the screen's view
 * tree instead. {@code -Drobolectric.graphicsMode=LEGACY} asks for the view tree anyway.
 */
@RunWith(AppStart.Runner.class)
@Config(qualifiers = "w360dp-h740dp-xhdpi")
public class AppStart {
    private static final int WIDTH = 720;
    private static final int HEIGHT = 1480;

    /**
     * The hosts' side of the start: the theme app (its stand-ins) lists three wallpapers and
     * selects the first, the system starts the live wallpaper service, and the theme app opens the
     * settings screen by its action.
     */
    private Activity startApp(Application app) throws Exception {
        // Only the first of the three catalogue items is applied; the theme app and sport provider
        // are registered before the wallpaper service and the screen start, as both look them up.
        themeApp(1, 2, 3).applyWallpaper(BehaviorProvider.class.getName(), 1);
        assistant();
        startWallpaper(LiveWallpaperService.class);
        // The intent carries only an action, the app's package and the requester extra; openScreen
        // resolves it through the package manager the way startActivity would.
        return openScreen(new Intent("com.vivo.livewallpaper.behaviorskylight.BEHAVIOR_WALLPAPER_SETTINGS")
                .setPackage(app.getPackageName()).putExtra("requester", "itheme"));
    }

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        System.out.println("application: " + app.getClass().getName());
        Activity screen = startApp(app);
        // The decor view is the window's whole tree, so both the PNG and the printed tree include
        // the window's decor as well as the layout the activity set.
        View root = screen.getWindow().getDecorView();
        // The mode is the one Runner put into Robolectric's configuration for this run; only
        // NATIVE renders pixels, so LEGACY falls back to the text tree.
        if (ConfigurationRegistry.get(GraphicsMode.Mode.class) == GraphicsMode.Mode.NATIVE) {
            // The screenshot system property picks the file; without it the PNG goes to
            // target/settings.png, relative to the working directory.
            File file = new File(System.getProperty("screenshot", "target/settings.png"));
            writePng(root, file);
            System.out.println("screenshot: " + file.getAbsolutePath());
        } else {
            System.out.println("no native graphics here; the screen's view tree:");
            printTree(root, "");
        }
    }

    /** The theme app's resource platform that the last themeApp call registered. */
    static ResPlatformService resourcePlatform;

    /**
     * Registers the theme app's stand-ins: its catalogue provider under the authority the app
     * queries, listing built-in light wallpapers with these inner ids, and its apply service,
     * which sets live wallpapers (Robolectric runs it in the app's process, so the app is granted
     * the theme app's permission for that), and its resource platform (action
     * com.evmerel.theme.novoland, in {@link #resourcePlatform}), serving no online style until a
     * run adds one, with its files under the app's files dir, and its image provider, which serves
     * the previews that the resource platform writes.
     */
    static WallpaperInfoProvider themeApp(int... innerIds) {
        Application app = RuntimeEnvironment.getApplication();
        // The apply service runs in this process, so the permission it needs has to be granted to
        // the app itself.
        shadowOf(app).grantPermissions("android.permission.SET_WALLPAPER_COMPONENT");
        Intent resources = new Intent("com.evmerel.theme.novoland").setPackage("com.evmerel.lite.theme");
        // Each call makes a new platform and replaces the static one, so a test reads
        // resourcePlatform only after its own themeApp call; its files live under
        // filesDir/resplatform.
        resourcePlatform = new ResPlatformService(new File(app.getFilesDir(), "resplatform"));
        // A bind of this exact intent, action plus package, now connects straight to the instance
        // made above instead of starting a service.
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(resources,
                new ComponentName("com.evmerel.lite.theme", ResPlatformService.class.getName()), resourcePlatform);
        Intent apply = new Intent("com.evmerel.theme.aidl").setPackage("com.evmerel.lite.theme");
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(apply,
                new ComponentName("com.evmerel.lite.theme", ThemeApplyService.class.getName()), new ThemeApplyService(app));
        // Only the catalogue provider is kept and returned, so the caller can add more items or
        // apply one; the image provider stays reachable through its authority.
        Robolectric.buildContentProvider(ThemeImageProvider.class).create(ThemeImageProvider.AUTHORITY);
        WallpaperInfoProvider provider = Robolectric.buildContentProvider(WallpaperInfoProvider.class)
                .create(WallpaperInfoProvider.LITE_AUTHORITY).get();
        // Each id becomes one catalogue item with the same fixed remaining fields, so themeApp(1,
        // 2, 3) lists three items and themeApp(1) lists one.
        for (int innerId : innerIds) {
            provider.addItem(5, innerId, true, "light");
        }
        return provider;
    }

    /**
     * Registers the health assistant's sport provider stand-in (stubs/com/vivo/assistant/behavior),
     * which the wallpaper service and the step test service read and ask to use steps.
     */
    static SportProvider assistant() {
        // Creating the provider under its authority makes queries for that authority from any code
        // in the process reach this instance.
        return Robolectric.buildContentProvider(SportProvider.class).create(SportProvider.AUTHORITY).get();
    }

    private static LightmeetServer appServer;

    /**
     * The app's own server stand-in (stubs/com/vivo/livewallpaper/server), started once for the
     * process, with the app's requests pointed at it: a started app reaches it, never the outside
     * hosts the code names.
     */
    static LightmeetServer appServer() throws Exception {
        // Built once per process and kept in a static, so every later test reuses the same server
        // and the accounts on it; it is given the cipher key that SeckeyManager holds, read by
        // reflection, so the app and the server share that key.
        if (appServer == null) {
            appServer = new LightmeetServer(ReflectionHelpers.getField(
                    SeckeyManager.getInstance(RuntimeEnvironment.getApplication()), "cipherKey"));
        }
        // The base URL property is set on every call, not only when the server is made, so each
        // test that calls this points the app at the shared server.
        ShadowSystemProperties.override(LightmeetApi.BASE_URL_PROPERTY, appServer.getBaseUrl());
        return appServer;
    }

    /**
     * The system's side of binding the app's own ServerMessenger (the wallpaper's light window and
     * style downloads bind it): the service is created and its binder handed over, as on a device.
     */
    private static void messengerService() {
        // The intent names only the component, so binds that address ServerMessenger explicitly
        // receive the binder made here.
        serveBind(new Intent().setComponent(new ComponentName(RuntimeEnvironment.getApplication(), ServerMessenger.class)),
                ServerMessenger.class);
    }

    /**
     * Registers the connect base app's service stand-in (stubs/com/vivo/connbase) for the intent
     * that the nearby SDK binds, so the wallpaper's and the light window's nearby calls reach it.
     */
    private static void connectApp() {
        // Both the action and the component are set, because the mapping answers only an intent
        // equal to this one.
        serveBind(new Intent("com.vivo.connbase.action.VIVO_CONNECT_SERVICE").setComponent(
                new ComponentName("com.vivo.connbase", VivoConnectService.class.getName())), VivoConnectService.class);
    }

    /** Creates the service and hands its binder to binds of exactly this intent and component. */
    private static void serveBind(Intent bind, Class<? extends Service> service) {
        // The service is built and its onBind run right away, once per call; the binder it returns
        // is what every later matching bind receives, so that one instance holds the service's
        // state.
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindServiceForIntent(bind,
                bind.getComponent(), Robolectric.buildService(service).create().get().onBind(bind));
    }

    /**
     * Binds the wallpaper service and has it attach an engine, as the system does; where
     * Robolectric's window session hands the engine no surface, reports one as the window would.
     * The display's committed state stays unknown under Robolectric, so the engine is shown
     * directly.
     */
    static WallpaperService.Engine startWallpaper(Class<? extends WallpaperService> serviceClass)
            throws Exception {
        // The engine signs in to IM, which first asks its IP dispatcher: in a start run that is a
        // loopback port that answers nothing, never the outside host the SDK names.
        ShadowSystemProperties.override("com.vivo.im.dispatcher_url", "http://127.0.0.1:1/ip");
        // The app server, the app's messenger and the connect service are wired before the
        // wallpaper service is built, so anything the service reaches while starting finds them.
        appServer();
        messengerService();
        connectApp();
        // create() runs the service's onCreate; onBind with the wallpaper interface action returns
        // the binder the system would hold.
        WallpaperService service = Robolectric.buildService(serviceClass).create().get();
        IWallpaperService binder = IWallpaperService.Stub.asInterface(
                service.onBind(new Intent(WallpaperService.SERVICE_INTERFACE)));
        Connection connection = new Connection();
        // The attach passes a fresh window token, the wallpaper window type, not a preview, the
        // 720x1480 size, no padding, the default display and the system wallpaper flag.
        binder.attach(connection, new Binder(), WindowManager.LayoutParams.TYPE_WALLPAPER, false,
                WIDTH, HEIGHT, new Rect(), Display.DEFAULT_DISPLAY, WallpaperManager.FLAG_SYSTEM, null);
        // The engine is created by work posted to the main looper, so without this idle
        // connection.engine would still be null and the assertion would fail.
        idle();
        assertNotNull("the service attached no engine", connection.engine);
        // mEngine is the WallpaperService.Engine behind the binder wrapper that attachEngine
        // received.
        WallpaperService.Engine engine = ReflectionHelpers.getField(connection.engine, "mEngine");
        SurfaceHolder holder = engine.getSurfaceHolder();
        // When Robolectric's window session already gave the engine a surface, mSurfaceCreated is
        // true and these callbacks are skipped so the surface is not created twice; otherwise they
        // report a 720x1480 RGBA_8888 surface as the window would.
        if (!(Boolean) ReflectionHelpers.getField(engine, "mSurfaceCreated")) {
            engine.onSurfaceCreated(holder);
            engine.onSurfaceChanged(holder, PixelFormat.RGBA_8888, WIDTH, HEIGHT);
        }
        // Visibility is set directly on the engine; the idle after it runs whatever the engine
        // posted on becoming visible.
        engine.onVisibilityChanged(true);
        idle();
        // The Unity command count shows how much the engine has sent to the player by the time it
        // is visible.
        System.out.println("wallpaper: " + serviceClass.getName() + ", engine " + engine.getClass().getName()
                + " on a " + WIDTH + "x" + HEIGHT + " surface (valid=" + holder.getSurface().isValid() + "), visible; "
                + UnityPlayer.SENT_MESSAGES.size() + " Unity commands so far");
        return engine;
    }

    /** Opens the activity the intent resolves to, as startActivity would, and lets it draw. */
    static Activity openScreen(Intent intent) throws Exception {
        // openScreen wires the app server and messenger itself as well, so a test may open a
        // screen without starting the wallpaper first.
        appServer();
        messengerService();
        // Resolution goes through the package manager over the app's manifest with no flags; a
        // null answer fails the test with the intent in the message.
        ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0);
        assertNotNull("nothing answers " + intent, info);
        Class<? extends Activity> screen = Class.forName(info.activityInfo.name).asSubclass(Activity.class);
        // The copy keeps the action and extras but is made explicit, so the activity receives what
        // startActivity would deliver.
        Intent started = new Intent(intent).setClassName(info.activityInfo.packageName, info.activityInfo.name);
        // setup() and visible() take the activity through its start-up callbacks and attach its
        // window, so it is laid out and able to draw.
        Activity activity = Robolectric.buildActivity(screen, started).setup().visible().get();
        idle();
        // An activity that finishes during setup, for instance to hand over to another screen, is
        // reported with the next activity it started, so a redirect shows in the output.
        System.out.println("screen: " + screen.getName() + (activity.isFinishing()
                ? ", finished at once; it started " + shadowOf(activity).getNextStartedActivity() : ""));
        return activity;
    }

    private static void idle() {
        // Runs every task already due on the main looper without moving its clock, so delayed
        // posts stay queued.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void writePng(View root, File file) throws Exception {
        // The bitmap takes the root's laid-out size; a root with zero width or height makes
        // createBitmap throw, so the activity must be visible and laid out first.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        // Painting the bitmap white first means any area the window leaves undrawn shows white
        // rather than transparent.
        bitmap.eraseColor(Color.WHITE);
        root.draw(new Canvas(bitmap));
        // The absolute form gives a parent even for a bare file name, so mkdirs creates whatever
        // directory the screenshot property names.
        File dir = file.getAbsoluteFile().getParentFile();
        if (dir != null) {
            dir.mkdirs();
        }
        try (OutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality argument of 100 does not change the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    private static void printTree(View view, String indent) {
        // Each line reads, for example, "  android.widget.TextView #title [0,48 720x96] "Hello"":
        // indent, class, id, a visibility word if not visible, position within the parent and
        // size, then any text.
        StringBuilder line = new StringBuilder(indent).append(view.getClass().getName());
        // Only views with an id are tagged; getResourceEntryName throws for ids that are not
        // resources, such as generated ones, and the raw number is printed then.
        if (view.getId() != View.NO_ID && view.getResources() != null) {
            try {
                line.append(" #").append(view.getResources().getResourceEntryName(view.getId()));
            } catch (RuntimeException ignored) {
                line.append(" #").append(view.getId());
            }
        }
        // VISIBLE adds nothing, while GONE and INVISIBLE are named, so hidden views stand out in
        // the listing.
        line.append(view.getVisibility() == View.VISIBLE ? "" : view.getVisibility() == View.GONE ? " gone" : " invisible");
        line.append(String.format(Locale.ROOT, " [%d,%d %dx%d]", view.getLeft(), view.getTop(), view.getWidth(), view.getHeight()));
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            line.append(" \"").append(((TextView) view).getText()).append('"');
        }
        System.out.println(line);
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                // Each level prints two spaces deeper than its parent, so nesting shows in the
                // indentation.
                printTree(group.getChildAt(i), indent + "  ");
            }
        }
    }

    /** The system side of the wallpaper binding: it keeps the engine the service attaches. */
    private static final class Connection extends IWallpaperConnection.Stub {
        /**
         * Null until the service calls attachEngine; startWallpaper idles the main looper and then
         * asserts that it was set.
         */
        IWallpaperEngine engine;

        @Override
        public void attachEngine(IWallpaperEngine engine, int displayId) {
            this.engine = engine;
        }

        @Override
        public void engineShown(IWallpaperEngine engine) {
        }

        @Override
        public ParcelFileDescriptor setWallpaper(String name) {
            return null;
        }

        @Override
        public void onWallpaperColorsChanged(android.app.WallpaperColors colors, int displayId) {
        }

        @Override
        public void onLocalWallpaperColorsChanged(android.graphics.RectF area, android.app.WallpaperColors colors, int displayId) {
        }
    }

    /**
     * Robolectric with native graphics where its native library has a build for this machine,
     * else its legacy graphics; a robolectric.graphicsMode system property still decides.
     */
    public static final class Runner extends RobolectricTestRunner {
        /**
         * The Properties bound here replace the system properties Robolectric reads its
         * configuration from, so the graphics mode chosen below applies to every test this runner
         * runs.
         */
        public Runner(Class<?> testClass) throws InitializationError {
            super(testClass, defaultInjector().bind(Properties.class, graphicsProperties()).build());
        }

        private static Properties graphicsProperties() {
            Properties properties = new Properties();
            // All system properties are copied, so other Robolectric settings given with -D still
            // apply.
            properties.putAll(System.getProperties());
            // Only an unset mode is filled in, so an explicit -Drobolectric.graphicsMode of LEGACY
            // or NATIVE wins over the detection.
            if (properties.getProperty("robolectric.graphicsMode") == null) {
                properties.setProperty("robolectric.graphicsMode", nativeGraphicsHere() ? "NATIVE" : "LEGACY");
            }
            return properties;
        }

        /**
         * Native graphics need Robolectric's native runtime for this machine: android-all's
         * libandroid_runtime or nativeruntime-dist-compat's library.
         */
        private static boolean nativeGraphicsHere() {
            String os = System.getProperty("os.name").toLowerCase(Locale.ROOT);
            String arch = System.getProperty("os.arch").toLowerCase(Locale.ROOT);
            // Java's architecture names are mapped to the folder names the libraries use: amd64
            // becomes x86_64 and arm64 becomes aarch64; any other name passes through.
            arch = arch.equals("amd64") ? "x86_64" : arch.equals("arm64") ? "aarch64" : arch;
            // On Linux amd64 this looks for native/linux/x86_64/libandroid_runtime.so or
            // native/linux/x86_64/librobolectric-nativeruntime.so; on Windows the names drop the
            // lib prefix and end in .dll, and any system that is neither Mac nor Windows is
            // treated as Linux.
            String dir = "native/" + (os.startsWith("mac") ? "mac" : os.startsWith("windows") ? "windows" : "linux") + "/" + arch + "/";
            String ext = os.startsWith("mac") ? ".dylib" : os.startsWith("windows") ? ".dll" : ".so";
            String prefix = os.startsWith("windows") ? "" : "lib";
            ClassLoader loader = Runner.class.getClassLoader();
            // The lookup goes through this class's loader, so the libraries count only if a jar on
            // the test class path contains them at these paths.
            return loader.getResource(dir + prefix + "android_runtime" + ext) != null
                    || loader.getResource(dir + prefix + "robolectric-nativeruntime" + ext) != null;
        }
    }
}
