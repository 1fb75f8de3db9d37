/*
 * Drives HelloSceneformActivity through Robolectric against a ShopServer started fresh for each
 * test. That server's address becomes General.HOST_ADDRESS and serves the model and thumbnail
 * links. Each test builds the AR_objects extra from entry() strings, starts the screen and acts on
 * its views. It then idles the main looper with idleUntil until background loads or cart requests
 * have reported back. setUp also sets the OpenGL ES version that the screen checks on creation.
 * The cart tests follow the bar's action into ActivityAddToCard to check the list it shows.
 */
package onliner.ir.talebian.woocommerce.arActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ConfigurationInfo;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.ar.sceneform.AnchorNode;
import com.google.ar.sceneform.Scene;
import com.google.ar.sceneform.assets.RenderableSource;
import com.google.ar.sceneform.rendering.ModelRenderable;
import com.google.ar.sceneform.ux.ArFragment;
import com.google.ar.sceneform.ux.TransformableNode;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.concurrent.CompletableFuture;
import java.util.function.BooleanSupplier;

import onliner.ir.talebian.woocommerce.General;
import onliner.ir.talebian.woocommerce.R;
import onliner.ir.talebian.woocommerce.pageAddToCard.ActivityAddToCard;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import shop.ShopServer;

/** The screen as the app starts it, against the shop stand-in on a loopback port. */
@RunWith(RobolectricTestRunner.class)
public class HelloSceneformActivityTest {
    /**
     * All ten thumbnail slots in screen order; index 1 is the second slot, the one tapped in the
     * border test.
     */
    private static final int[] SLOTS = {R.id.ar_image1l, R.id.ar_image2l, R.id.ar_image3l, R.id.ar_image4l,
            R.id.ar_image5l, R.id.ar_image6l, R.id.ar_image7l, R.id.ar_image8l, R.id.ar_image9l, R.id.ar_image10l};
    /**
     * The toast the screen shows when an entry's model fails to load.
     */
    private static final String NOT_SUPPORTED = "این تصویر قابل پشتیبانی نیست";

    private ShopServer shop;
    private String model, thumbnail;

    @Before
    public void setUp() throws Exception {
        shop = new ShopServer(0);
        // General is static and shared by every screen, so each test points the host at its own
        // fresh server.
        General.HOST_ADDRESS = shop.address();
        model = shop.address() + "model.glb";
        thumbnail = shop.address() + "thumb.png";
        // 0x30000 is OpenGL ES 3.0 (major version in the upper 16 bits), which the screen needs in
        // order to pass its device check.
        setGlEsVersion(0x30000);
    }

    @After
    public void tearDown() {
        shop.stop();
    }

    private static void setGlEsVersion(int version) {
        ConfigurationInfo info = new ConfigurationInfo();
        info.reqGlEsVersion = version;
        shadowOf((ActivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.ACTIVITY_SERVICE))
                .setDeviceConfigurationInfo(info);
    }

    private static String entry(String sfb, String jpg) {
        // For example entry("a.glb", "a.png") gives {"url":{"sfb":"a.glb","jpg":"a.png"}}; links
        // are pasted in unescaped, so they must hold no quotes.
        return "{\"url\":{\"sfb\":\"" + sfb + "\",\"jpg\":\"" + jpg + "\"}}";
    }

    private static Intent intent(String arObjects, String idd) {
        return new Intent(RuntimeEnvironment.getApplication(), HelloSceneformActivity.class)
                .putExtra("AR_objects", arObjects).putExtra("idd", idd);
    }

    private static HelloSceneformActivity start(String arObjects, String idd) {
        // setup() takes the activity through create, start and resume and makes it visible, so its
        // layout and listeners exist.
        return Robolectric.buildActivity(HelloSceneformActivity.class, intent(arObjects, idd)).setup().get();
    }

    private static void storeUser() {
        // Writes the keys that Session reads; commit stores them at once, before any screen reads
        // them.
        RuntimeEnvironment.getApplication().getSharedPreferences("session", Context.MODE_PRIVATE).edit()
                .putString("userEmail", "user@example.com").putString("userToken", "token-1").commit();
    }

    /** Runs the main looper, where background work reports back, until done (10 s at most). */
    private static void idleUntil(BooleanSupplier done) throws InterruptedException {
        // Returns quietly when time runs out, so the asserts that follow report the failure.
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
    }

    private static ModelRenderable loaded(Context context, String link) throws InterruptedException {
        // The registry id gives the same load that the activity started.
        CompletableFuture<ModelRenderable> future = ModelRenderable.builder()
                .setSource(context, RenderableSource.builder().setSource(context, Uri.parse(link),
                        RenderableSource.SourceType.GLB).build())
                .setRegistryId(link).build();
        idleUntil(future::isDone);
        // A failed load comes back as null instead of throwing, for example a link whose file is
        // not a GLB.
        return future.exceptionally(e -> null).join();
    }

    private static ArFragment arFragment(HelloSceneformActivity activity) {
        return (ArFragment) activity.getSupportFragmentManager().findFragmentById(R.id.ux_fragment);
    }

    private static void tapPlane(HelloSceneformActivity activity) {
        // ArFragment treats any finger-up on its view as a tap on a plane, so the point (100, 100)
        // is arbitrary.
        arFragment(activity).getArSceneView()
                .dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 100, 100, 0));
    }

    @Test
    public void deviceWithoutGlEs3ShowsToastAndClosesBeforeLayout() {
        // Overrides the 3.0 set in setUp; create() alone is enough because the screen finishes
        // before it sets its layout.
        setGlEsVersion(0x20000);
        HelloSceneformActivity activity = Robolectric.buildActivity(HelloSceneformActivity.class,
                intent("[" + entry(model, thumbnail) + "]", null)).create().get();

        assertEquals("قابلیت اپن جی ال3 نیاز دارید", ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());
        assertNull(activity.findViewById(R.id.fab));
    }

    @Test
    public void usableEntriesFillSlotsAndAModelThatIsNoGlbIsReported() throws Exception {
        // Four entries: a usable one, one whose model link is the thumbnail file (not a GLB), one
        // with a bare thumbnail name and one with a bare model name. Only the first two are
        // expected in slots, and only the second to raise a toast.
        HelloSceneformActivity activity = start("[" + entry(model, thumbnail) + "," + entry(thumbnail, thumbnail)
                + "," + entry(model, "x.png") + "," + entry("x.glb", thumbnail) + "]", null);
        CircleImageView slot1 = activity.findViewById(R.id.ar_image1l), slot2 = activity.findViewById(R.id.ar_image2l);
        // Waits until both thumbnails are drawn and the toast from the failed model has appeared.
        idleUntil(() -> slot1.getDrawable() != null && slot2.getDrawable() != null
                && ShadowToast.getTextOfLatestToast() != null);

        assertEquals(View.VISIBLE, slot1.getVisibility());
        assertEquals(View.VISIBLE, slot2.getVisibility());
        assertTrue(slot1.getDrawable() != null && slot2.getDrawable() != null);
        assertEquals(View.GONE, activity.findViewById(R.id.ar_image3l).getVisibility());
        assertEquals(NOT_SUPPORTED, ShadowToast.getTextOfLatestToast());
        assertEquals(1, ShadowToast.shownToastCount());
    }

    @Test
    public void tappingSlotTwoMakesItTheOnlyBlueOne() {
        HelloSceneformActivity activity = start("[" + entry(model, thumbnail) + "," + entry(model, thumbnail) + "]", null);
        // The second slot is tapped; every other slot, used or not, must keep the grey border.
        activity.findViewById(R.id.ar_image2l).performClick();

        for (int i = 0; i < SLOTS.length; i++) {
            CircleImageView slot = activity.findViewById(SLOTS[i]);
            assertEquals(Color.parseColor(i == 1 ? "#0084FF" : "#bebebe"), slot.getBorderColor());
        }
    }

    @Test
    public void tapOnPlaneAnchorsThePickedModelAndNothingForAModelThatFailed() throws Exception {
        HelloSceneformActivity activity = start("[" + entry(model, thumbnail) + "," + entry(thumbnail, thumbnail) + "]", null);
        ModelRenderable first = loaded(activity, model);
        assertNull(loaded(activity, thumbnail));

        // Slot 1 is picked when the screen opens, so both taps anchor the first model. After slot
        // 2, whose model failed, the third tap adds nothing, which leaves 2 anchors.
        tapPlane(activity);
        tapPlane(activity);
        activity.findViewById(R.id.ar_image2l).performClick();
        tapPlane(activity);

        Scene scene = arFragment(activity).getArSceneView().getScene();
        assertEquals(2, scene.getChildren().size());
        AnchorNode anchorNode = (AnchorNode) scene.getChildren().get(1);
        TransformableNode node = (TransformableNode) anchorNode.getChildren().get(0);
        assertSame(first, node.getRenderable());
        // The placed node may be scaled between half and one and a half times its size.
        assertEquals(0.5f, node.getScaleController().getMinScale(), 0f);
        assertEquals(1.5f, node.getScaleController().getMaxScale(), 0f);
        assertSame(node, arFragment(activity).getTransformationSystem().getSelectedNode());
    }

    @Test
    public void refreshClosesAndStartsTheSameIntentWithoutAnimation() {
        String arObjects = "[" + entry(model, thumbnail) + "]";
        HelloSceneformActivity activity = start(arObjects, "7");
        activity.findViewById(R.id.fabrefresh).performClick();

        assertTrue(activity.isFinishing());
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(HelloSceneformActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(arObjects, next.getStringExtra("AR_objects"));
        assertEquals("7", next.getStringExtra("idd"));
        // Resource id 0 on both transitions means the screen switched with no animation.
        assertEquals(0, shadowOf(activity).getPendingTransitionEnterAnimationResourceId());
        assertEquals(0, shadowOf(activity).getPendingTransitionExitAnimationResourceId());
    }

    private HelloSceneformActivity addToCart(String idd) throws InterruptedException {
        HelloSceneformActivity activity = start("[" + entry(model, thumbnail) + "]", idd);
        // The cart button is shown because an idd is given; the spinner marks a request in flight.
        View button = activity.findViewById(R.id.fab), spinner = activity.findViewById(R.id.progress_ar);
        assertEquals(View.VISIBLE, button.getVisibility());
        button.performClick();
        assertEquals(View.VISIBLE, spinner.getVisibility());
        // The button stays disabled while the request runs, so it can't be tapped again until the
        // answer is handled.
        assertFalse(button.isEnabled());
        idleUntil(() -> spinner.getVisibility() == View.GONE);
        // Coming back enabled is the recovery that every cart test checks, whether the server
        // accepted or refused.
        assertTrue(button.isEnabled());
        return activity;
    }

    @Test
    public void addToCartPutsTheProductInTheUsersCartAndShowsTheBar() throws Exception {
        storeUser();
        // cardCunt is static, so the test compares against its value at this point instead of
        // assuming 0.
        int count = General.cardCunt;
        HelloSceneformActivity activity = addToCart("42");

        // The server's carts are keyed by user token, then by product id, holding quantity 1 after
        // one add.
        assertEquals(Integer.valueOf(1), shop.carts.get("token-1").get("42"));
        assertEquals(count + 1, General.cardCunt);
        TextView title = activity.findViewById(R.id.cookie_title);
        // The bar's title shows that the CookieBar appeared after success.
        assertEquals(activity.getString(R.string.string_lang376), title.getText().toString());
    }

    @Test
    public void refusedOrUnsentRequestsToastTheServersWordAndRecover() throws Exception {
        // No user is stored yet, so no cart is created on the server.
        addToCart("42");
        assertTrue(shop.carts.isEmpty());

        storeUser();
        // A product id the server rejects; its error message must reach the toast word for word,
        // and no bar appears.
        HelloSceneformActivity activity = addToCart("not-a-number");
        assertEquals("product_id is not a number", ShadowToast.getTextOfLatestToast());
        assertNull(activity.findViewById(R.id.cookie_title));
    }

    @Test
    public void barActionOpensTheCartScreenThatListsTheCart() throws Exception {
        storeUser();
        HelloSceneformActivity activity = addToCart("42");
        // CookieBar removes the bar before running the action, hence the null title below.
        activity.findViewById(R.id.cookie_action).performClick();

        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(ActivityAddToCard.class.getName(), next.getComponent().getClassName());
        assertEquals("retrive_cart", next.getStringExtra("action"));
        assertNull(activity.findViewById(R.id.cookie_title));

        // The next intent is started by hand, because Robolectric records started activities
        // without launching them.
        ListView list = Robolectric.buildActivity(ActivityAddToCard.class, next).setup().get()
                .findViewById(R.id.cart_list);
        idleUntil(() -> list.getAdapter() != null);
        assertEquals(1, list.getAdapter().getCount());
        // Built from id "42" and quantity 1 by the line format in ActivityAddToCard.
        assertEquals("محصول 42 - تعداد 1", list.getAdapter().getItem(0));
    }

    @Test
    public void arObjectsThatIsNotJsonClosesTheScreenAndNoIddKeepsTheCartButtonHidden() {
        HelloSceneformActivity activity = start("not json", null);

        assertTrue(activity.isFinishing());
        // With no idd the cart button stays hidden, and no slot is filled.
        assertEquals(View.GONE, activity.findViewById(R.id.fab).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.ar_image1l).getVisibility());
    }
}
