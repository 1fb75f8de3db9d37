/*
 * Shows a camera-based AR view where the user places 3D product models on detected planes and can
 * add the product to the shopping cart. onCreate reads two intent extras: a product id that
 * enables the cart button, and a JSON array whose entries pair a model URL with a thumbnail URL.
 * Up to ten pairs fill ten thumbnail slots and ten renderable fields by position, and all of them
 * load asynchronously. Tapping a thumbnail stores its slot name in SelectedAr; tapping a plane
 * anchors a new copy of the matching renderable once it has loaded. The cart button runs
 * AddToCard, which posts a form on a background thread and reports the server's answer on the UI
 * thread.
 */
package onliner.ir.talebian.woocommerce.arActivity;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.ar.core.Anchor;
import com.google.ar.core.HitResult;
import com.google.ar.core.Plane;
import com.google.ar.sceneform.AnchorNode;
import com.google.ar.sceneform.assets.RenderableSource;
import com.google.ar.sceneform.rendering.ModelRenderable;
import com.google.ar.sceneform.ux.ArFragment;
import com.google.ar.sceneform.ux.TransformableNode;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.util.ArrayList;

import onliner.ir.talebian.woocommerce.General;
import onliner.ir.talebian.woocommerce.R;
import onliner.ir.talebian.woocommerce.cookie.CookieBar;
import onliner.ir.talebian.woocommerce.cookie.OnActionClickListener;
import onliner.ir.talebian.woocommerce.pageAddToCard.ActivityAddToCard;
import onliner.ir.talebian.woocommerce.widget.sharedprefrence.Session;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;


/**
 * Its fields are shared between onCreate, the load callbacks, the plane-tap listener and the inner
 * AddToCard task, which reads idd and the two cart views from the activity that created it.
 */
public class HelloSceneformActivity extends AppCompatActivity {
    private static final String TAG = HelloSceneformActivity.class.getSimpleName();
    /**
     * Compared against the device's GL ES version parsed as a double, so "3.0" or "3.2" pass and
     * "2.0" fails.
     */
    private static final double MIN_OPENGL_VERSION = 3.0;

    /**
     * Model URLs taken from each entry's url.sfb, in array order. Index i selects thumbnail slot
     * i+1 and renderable field Model{i+1}a. Stays null when parsing fails before the lists are
     * created, and then all loading below is skipped.
     */
    private ArrayList<String> linkGltf;
    /**
     * Thumbnail URLs from url.jpg. Entries are added to both lists together, so both lists always
     * have the same size and matching order.
     */
    private ArrayList<String> linkGltfImage;
    /**
     * Taken from the layout after setContentView. It supplies the scene that anchors attach to and
     * the transformation system that makes placed nodes draggable.
     */
    private ArFragment arFragment;
    private Uri uriTest;
    private TransformableNode andyOne;


    /**
     * Ten fixed thumbnail slots. Slot n shows the image of kept entry n-1 and, when tapped,
     * selects renderable Model{n}a. Entries past the tenth get no slot.
     */
    private CircleImageView image1l,image2l,image3l,image4l,image5l,image6l,image7l,image8l,image9l,image10l;
    /**
     * Each field is set when its load future completes. It stays null before that and after a
     * failed load, and the tap handler ignores taps while the selected one is null.
     */
    private ModelRenderable Model1a,Model2a,Model3a,Model4a,Model5a,Model6a,Model7a,Model8a,Model9a,Model10a;
    /**
     * Parsed from the AR_objects extra and read only while onCreate builds the two URL lists.
     */
    private JSONArray AR_objects;


    /**
     * Spinner shown while an AddToCard request is running.
     */
    private ProgressBar progAr;
    /**
     * Add-to-cart button. It is made visible only when a product id arrived, and it is disabled
     * while a request is in flight.
     */
    private ImageView add_to_car_ar;
    /**
     * Reload button that restarts this activity with its original intent.
     */
    private ImageView fabrefresh;
    /**
     * Product id from the idd extra. It is sent as product_id and compared with item ids in the
     * server reply.
     */
    private String idd;

    /**
     * Builds the whole screen in one pass: device check, views, intent parsing, thumbnail
     * selection, model loading, then the plane-tap handler. Loads start here but finish later, so
     * the tap handler must tolerate renderables that are still null.
     */
    @Override
    @SuppressWarnings({"AndroidApiChecker", "FutureReturnValueIgnored"})
    // CompletableFuture requires api level 24
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // On an unsupported device the helper has already shown a toast and called finish().
        // Returning here keeps the layout and the AR fragment from being created.
        if (!checkIsSupportedDeviceOrFinish(this)) {
            return;
        }

        setContentView(R.layout.activity_ux);
        progAr = findViewById(R.id.progress_ar);

        add_to_car_ar = findViewById(R.id.fab);

        fabrefresh = findViewById(R.id.fabrefresh);
        // finish() followed by startActivity(getIntent()) reopens the activity with the same
        // extras, so parsing and every thumbnail and model load run again from scratch. The
        // overridePendingTransition(0, 0) calls around both steps suppress the exit and enter
        // animations.
        fabrefresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                finish();
                overridePendingTransition(0, 0);
                startActivity(getIntent());
                overridePendingTransition(0, 0);



            }
        });



        add_to_car_ar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The spinner and disabled button show that a request is in flight. onPostExecute
                // restores them, also when the request failed.
                progAr.setVisibility(View.VISIBLE);
                add_to_car_ar.setEnabled(false);

                // The request runs only with a non-empty product id. Each run is a separate
                // AsyncTask, and the button stays disabled until that task's onPostExecute
                // re-enables it.
                if (idd!=null && idd.length()>0){
                    new AddToCard().execute();
                }
            }
        });





        try {
            // A missing extra leaves idd null. The cart button then keeps its layout visibility,
            // and the click handler skips the request.
            idd=getIntent().getStringExtra("idd");
            if (idd!=null && idd.length()>0){
                add_to_car_ar.setVisibility(View.VISIBLE);
            }



            // If the extra is absent or is not a JSON array, this throws and the catch below
            // finishes the activity.
            AR_objects=new JSONArray(getIntent().getStringExtra("AR_objects"));
            if (AR_objects!=null && AR_objects.length()>0){
                int sizeArray=AR_objects.length();
                if (sizeArray>0){

                    linkGltf =new ArrayList<>();
                    linkGltfImage =new ArrayList<>();

                    // Walks every entry and keeps only those whose url object has sfb and jpg
                    // strings both longer than five characters. Example: with three entries where
                    // the second has an empty jpg, both lists end with size two and the third
                    // entry takes slot 2.
                    for (int i = 0; i < sizeArray; i++) {
                        JSONObject jsonObject=AR_objects.getJSONObject(i);
                        // Entries without a url key are passed over without any message.
                        if (jsonObject.has("url")){
                            try {
                                JSONObject jsonObject1=jsonObject.getJSONObject("url");
                                String sfb=jsonObject1.getString("sfb");
                                String jpg=jsonObject1.getString("jpg");
                                // An sfb of five characters or fewer drops the entry before its
                                // jpg is even checked.
                                if (sfb!=null && sfb.length()>5){
                                    // An entry is kept only when its jpg is longer than 5
                                    // characters too, so position i in both lists always refers
                                    // to the same entry.
                                    if (jpg!=null && jpg.length()>5){
                                        linkGltf.add(sfb);
                                        linkGltfImage.add(jpg);
                                    }
                                }

                            }catch (Exception e){
                                // A missing sfb or jpg key, or a url value that is not an object,
                                // throws inside this inner try. Only that entry is skipped and the
                                // loop moves on to the next.
                                e.printStackTrace();
                            }
                        }
                    }
                }
            }
        }catch (Exception e){
            // Reached when the extra cannot be parsed or an array element is not an object.
            // finish() only schedules the close, so the rest of onCreate still runs, with linkGltf
            // null or partly filled.
            finish();
            e.printStackTrace();
        }

        // The tap listener and every placed node depend on this fragment from the layout.
        arFragment = (ArFragment) getSupportFragmentManager().findFragmentById(R.id.ux_fragment);

        image1l= findViewById(R.id.ar_image1l);
        image2l= findViewById(R.id.ar_image2l);
        image3l= findViewById(R.id.ar_image3l);
        image4l= findViewById(R.id.ar_image4l);
        image5l= findViewById(R.id.ar_image5l);
        image6l= findViewById(R.id.ar_image6l);
        image7l= findViewById(R.id.ar_image7l);
        image8l= findViewById(R.id.ar_image8l);
        image9l= findViewById(R.id.ar_image9l);
        image10l= findViewById(R.id.ar_image10l);

        // A blue (#0084FF) border marks the current selection and grey (#bebebe) marks the others.
        // Slot 1 starts highlighted to match the initial SelectedAr value.
        image1l.setBorderColor(Color.parseColor("#0084FF"));
        image2l.setBorderColor(Color.parseColor("#bebebe"));
        image3l.setBorderColor(Color.parseColor("#bebebe"));
        image4l.setBorderColor(Color.parseColor("#bebebe"));
        image5l.setBorderColor(Color.parseColor("#bebebe"));
        image6l.setBorderColor(Color.parseColor("#bebebe"));
        image7l.setBorderColor(Color.parseColor("#bebebe"));
        image8l.setBorderColor(Color.parseColor("#bebebe"));
        image9l.setBorderColor(Color.parseColor("#bebebe"));
        image10l.setBorderColor(Color.parseColor("#bebebe"));

        // Each of the ten click listeners repaints all ten borders, highlighting only its own
        // slot, and stores its slot name in SelectedAr. The order of the repaint calls differs
        // between listeners, but the result is the same.
        image1l.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                image1l.setBorderColor(Color.parseColor("#0084FF"));
                image2l.setBorderColor(Color.parseColor("#bebebe"));
                image3l.setBorderColor(Color.parseColor("#bebebe"));
                image4l.setBorderColor(Color.parseColor("#bebebe"));
                image5l.setBorderColor(Color.parseColor("#bebebe"));
                image6l.setBorderColor(Color.parseColor("#bebebe"));
                image7l.setBorderColor(Color.parseColor("#bebebe"));
                image8l.setBorderColor(Color.parseColor("#bebebe"));
                image9l.setBorderColor(Color.parseColor("#bebebe"));
                image10l.setBorderColor(Color.parseColor("#bebebe"));
                // The stored name is what the plane-tap handler tests, so it must stay in step
                // with the strings checked there.
                SelectedAr="image1l";
            }
        });
        image2l.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                image1l.setBorderColor(Color.parseColor("#bebebe"));
                image2l.setBorderColor(Color.parseColor("#0084FF"));
                image3l.setBorderColor(Color.parseColor("#bebebe"));
                image4l.setBorderColor(Color.parseColor("#bebebe"));
                image5l.setBorderColor(Color.parseColor("#bebebe"));
                image6l.setBorderColor(Color.parseColor("#bebebe"));
                image7l.setBorderColor(Color.parseColor("#bebebe"));
                image8l.setBorderColor(Color.parseColor("#bebebe"));
                image9l.setBorderColor(Color.parseColor("#bebebe"));
                image10l.setBorderColor(Color.parseColor("#bebebe"));
                SelectedAr="image2l";
            }
        });
        image3l.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                image1l.setBorderColor(Color.parseColor("#bebebe"));
                image2l.setBorderColor(Color.parseColor("#bebebe"));
                image3l.setBorderColor(Color.parseColor("#0084FF"));
                image4l.setBorderColor(Color.parseColor("#bebebe"));
                image5l.setBorderColor(Color.parseColor("#bebebe"));
                image6l.setBorderColor(Color.parseColor("#bebebe"));
                image7l.setBorderColor(Color.parseColor("#bebebe"));
                image8l.setBorderColor(Color.parseColor("#bebebe"));
                image9l.setBorderColor(Color.parseColor("#bebebe"));
                image10l.setBorderColor(Color.parseColor("#bebebe"));
                SelectedAr="image3l";
            }
        });
        image4l.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                image1l.setBorderColor(Color.parseColor("#bebebe"));
                image2l.setBorderColor(Color.parseColor("#bebebe"));
                image4l.setBorderColor(Color.parseColor("#0084FF"));
                image3l.setBorderColor(Color.parseColor("#bebebe"));
                image5l.setBorderColor(Color.parseColor("#bebebe"));
                image6l.setBorderColor(Color.parseColor("#bebebe"));
                image7l.setBorderColor(Color.parseColor("#bebebe"));
                image8l.setBorderColor(Color.parseColor("#bebebe"));
                image9l.setBorderColor(Color.parseColor("#bebebe"));
                image10l.setBorderColor(Color.parseColor("#bebebe"));
                SelectedAr="image4l";
            }
        });
        image5l.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                image1l.setBorderColor(Color.parseColor("#bebebe"));
                image2l.setBorderColor(Color.parseColor("#bebebe"));
                image5l.setBorderColor(Color.parseColor("#0084FF"));
                image3l.setBorderColor(Color.parseColor("#bebebe"));
                image4l.setBorderColor(Color.parseColor("#bebebe"));
                image6l.setBorderColor(Color.parseColor("#bebebe"));
                image7l.setBorderColor(Color.parseColor("#bebebe"));
                image8l.setBorderColor(Color.parseColor("#bebebe"));
                image9l.setBorderColor(Color.parseColor("#bebebe"));
                image10l.setBorderColor(Color.parseColor("#bebebe"));
                SelectedAr="image5l";
            }
        });
        image6l.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                image1l.setBorderColor(Color.parseColor("#bebebe"));
                image2l.setBorderColor(Color.parseColor("#bebebe"));
                image6l.setBorderColor(Color.parseColor("#0084FF"));
                image3l.setBorderColor(Color.parseColor("#bebebe"));
                image4l.setBorderColor(Color.parseColor("#bebebe"));
                image5l.setBorderColor(Color.parseColor("#bebebe"));
                image7l.setBorderColor(Color.parseColor("#bebebe"));
                image8l.setBorderColor(Color.parseColor("#bebebe"));
                image9l.setBorderColor(Color.parseColor("#bebebe"));
                image10l.setBorderColor(Color.parseColor("#bebebe"));
                SelectedAr="image6l";
            }
        });

        image7l.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                image1l.setBorderColor(Color.parseColor("#bebebe"));
                image2l.setBorderColor(Color.parseColor("#bebebe"));
                image7l.setBorderColor(Color.parseColor("#0084FF"));
                image3l.setBorderColor(Color.parseColor("#bebebe"));
                image4l.setBorderColor(Color.parseColor("#bebebe"));
                image5l.setBorderColor(Color.parseColor("#bebebe"));
                image6l.setBorderColor(Color.parseColor("#bebebe"));
                image8l.setBorderColor(Color.parseColor("#bebebe"));
                image9l.setBorderColor(Color.parseColor("#bebebe"));
                image10l.setBorderColor(Color.parseColor("#bebebe"));
                SelectedAr="image7l";
            }
        });
        image8l.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                image1l.setBorderColor(Color.parseColor("#bebebe"));
                image2l.setBorderColor(Color.parseColor("#bebebe"));
                image8l.setBorderColor(Color.parseColor("#0084FF"));
                image7l.setBorderColor(Color.parseColor("#bebebe"));
                image4l.setBorderColor(Color.parseColor("#bebebe"));
                image5l.setBorderColor(Color.parseColor("#bebebe"));
                image6l.setBorderColor(Color.parseColor("#bebebe"));
                image3l.setBorderColor(Color.parseColor("#bebebe"));
                image9l.setBorderColor(Color.parseColor("#bebebe"));
                image10l.setBorderColor(Color.parseColor("#bebebe"));
                SelectedAr="image8l";
            }
        });
        image9l.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                image1l.setBorderColor(Color.parseColor("#bebebe"));
                image2l.setBorderColor(Color.parseColor("#bebebe"));
                image9l.setBorderColor(Color.parseColor("#0084FF"));
                image7l.setBorderColor(Color.parseColor("#bebebe"));
                image4l.setBorderColor(Color.parseColor("#bebebe"));
                image5l.setBorderColor(Color.parseColor("#bebebe"));
                image6l.setBorderColor(Color.parseColor("#bebebe"));
                image3l.setBorderColor(Color.parseColor("#bebebe"));
                image8l.setBorderColor(Color.parseColor("#bebebe"));
                image10l.setBorderColor(Color.parseColor("#bebebe"));
                SelectedAr="image9l";
            }
        });
        image10l.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                image1l.setBorderColor(Color.parseColor("#bebebe"));
                image2l.setBorderColor(Color.parseColor("#bebebe"));
                image10l.setBorderColor(Color.parseColor("#0084FF"));
                image7l.setBorderColor(Color.parseColor("#bebebe"));
                image4l.setBorderColor(Color.parseColor("#bebebe"));
                image5l.setBorderColor(Color.parseColor("#bebebe"));
                image6l.setBorderColor(Color.parseColor("#bebebe"));
                image3l.setBorderColor(Color.parseColor("#bebebe"));
                image8l.setBorderColor(Color.parseColor("#bebebe"));
                image9l.setBorderColor(Color.parseColor("#bebebe"));
                SelectedAr="image10l";
            }
        });



        // The loads use CompletableFuture callbacks, which need API 24 (Android N). Below that, or
        // with no kept entries, no thumbnail becomes visible here and no renderable loads.
        if (linkGltf!=null && linkGltf.size()>0 && Build.VERSION.SDK_INT >= Build.VERSION_CODES.N){

            // Maps list position to a fixed slot: i = 0 fills image1l and Model1a, and i = 9 fills
            // image10l and Model10a. Positions 10 and up match no branch and are ignored.
            for (int i = 0; i < linkGltf.size(); i++) {

               if (i==0){

                   // The slot is made visible only when its thumbnail URL is longer than five
                   // characters. Slots beyond the number of kept entries are never made visible
                   // here.
                   if (linkGltfImage.get(i).length()>5){
                       image1l.setVisibility(View.VISIBLE);
                       try {
                           // DiskCacheStrategy.NONE together with skipMemoryCache(true) makes
                           // Glide keep no copy, so each start of the activity downloads the
                           // thumbnail again. The catch only covers exceptions thrown while
                           // setting up the request.
                           Glide.with(this).load(linkGltfImage.get(i)).diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(true).into(image1l);
                       }catch (Exception e){
                           e.printStackTrace();
                       }
                   }

                   // Builds the renderable from the sfb URL as a GLB source, and setRegistryId
                   // lets Sceneform reuse a renderable already loaded under the same URL. The
                   // future completes later. On success Model1a is set; on failure a centered long
                   // toast appears and Model1a stays null, so taps with slot 1 selected do
                   // nothing.
                   ModelRenderable.builder()
                           .setSource(this, RenderableSource.builder().setSource(
                                   this, Uri.parse(linkGltf.get(i)),
                                   RenderableSource.SourceType.GLB).build())

                           .setRegistryId(linkGltf.get(i))
                           .build()
                           .thenAccept(renderable -> Model1a = renderable)
                           .exceptionally(
                                   throwable -> {
                                       // exceptionally must return a value of the future's type.
                                       // Returning null ends the chain without rethrowing, so one
                                       // failed model does not affect the others.
                                       Toast toast =
                                               Toast.makeText(this, "این تصویر قابل پشتیبانی نیست", Toast.LENGTH_LONG
                                               );
                                       toast.setGravity(Gravity.CENTER, 0, 0);
                                       toast.show();
                                       return null;
                                   });
               }else if (i==1){

                   if (linkGltfImage.get(i).length()>5){
                       image2l.setVisibility(View.VISIBLE);
                       try {
                           Glide.with(this).load(linkGltfImage.get(i)).diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(true).into(image2l);
                       }catch (Exception e){
                           e.printStackTrace();
                       }
                   }
                   // Entry 1 goes to slot 2 and Model2a. The loading and failure handling are the
                   // same as for slot 1.
                   ModelRenderable.builder()
                           .setSource(this, RenderableSource.builder().setSource(
                                   this, Uri.parse(linkGltf.get(i)),
                                   RenderableSource.SourceType.GLB).build())
                           .setRegistryId(linkGltf.get(i))
                           .build()
                           .thenAccept(renderable -> Model2a = renderable)
                           .exceptionally(
                                   throwable -> {
                                       Toast toast =
                                               Toast.makeText(this, "این تصویر قابل پشتیبانی نیست", Toast.LENGTH_LONG
                                               );
                                       toast.setGravity(Gravity.CENTER, 0, 0);
                                       toast.show();
                                       return null;
                                   });
               }else if (i==2){

                   if (linkGltfImage.get(i).length()>5){
                       image3l.setVisibility(View.VISIBLE);
                       try {
                           Glide.with(this).load(linkGltfImage.get(i)).diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(true).into(image3l);
                       }catch (Exception e){
                           e.printStackTrace();
                       }
                   }
                   ModelRenderable.builder()
                           .setSource(this, RenderableSource.builder().setSource(
                                   this, Uri.parse(linkGltf.get(i)),
                                   RenderableSource.SourceType.GLB).build())
                           .setRegistryId(linkGltf.get(i))
                           .build()
                           .thenAccept(renderable -> Model3a = renderable)
                           .exceptionally(
                                   throwable -> {
                                       Toast toast =
                                               Toast.makeText(this, "این تصویر قابل پشتیبانی نیست", Toast.LENGTH_LONG
                                               );
                                       toast.setGravity(Gravity.CENTER, 0, 0);
                                       toast.show();
                                       return null;
                                   });
               }else if (i==3){

                   if (linkGltfImage.get(i).length()>5){
                       image4l.setVisibility(View.VISIBLE);
                       try {
                           Glide.with(this).load(linkGltfImage.get(i)).diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(true).into(image4l);
                       }catch (Exception e){
                           e.printStackTrace();
                       }
                   }
                   ModelRenderable.builder()
                           .setSource(this, RenderableSource.builder().setSource(
                                   this, Uri.parse(linkGltf.get(i)),
                                   RenderableSource.SourceType.GLB).build())

                           .setRegistryId(linkGltf.get(i))
                           .build()
                           .thenAccept(renderable -> Model4a = renderable)
                           .exceptionally(
                                   throwable -> {
                                       Toast toast =
                                               Toast.makeText(this, "این تصویر قابل پشتیبانی نیست", Toast.LENGTH_LONG
                                               );
                                       toast.setGravity(Gravity.CENTER, 0, 0);
                                       toast.show();
                                       return null;
                                   });
               }else if (i==4){

                   if (linkGltfImage.get(i).length()>5){
                       image5l.setVisibility(View.VISIBLE);
                       try {
                           Glide.with(this).load(linkGltfImage.get(i)).diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(true).into(image5l);
                       }catch (Exception e){
                           e.printStackTrace();
                       }
                   }
                   ModelRenderable.builder()
                           .setSource(this, RenderableSource.builder().setSource(
                                   this, Uri.parse(linkGltf.get(i)),
                                   RenderableSource.SourceType.GLB).build())

                           .setRegistryId(linkGltf.get(i))
                           .build()
                           .thenAccept(renderable -> Model5a = renderable)
                           .exceptionally(
                                   throwable -> {
                                       Toast toast =
                                               Toast.makeText(this, "این تصویر قابل پشتیبانی نیست", Toast.LENGTH_LONG
                                               );
                                       toast.setGravity(Gravity.CENTER, 0, 0);
                                       toast.show();
                                       return null;
                                   });
               }else if (i==5){

                   if (linkGltfImage.get(i).length()>5){
                       image6l.setVisibility(View.VISIBLE);
                       try {
                           Glide.with(this).load(linkGltfImage.get(i)).diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(true).into(image6l);
                       }catch (Exception e){
                           e.printStackTrace();
                       }
                   }
                   ModelRenderable.builder()
                           .setSource(this, RenderableSource.builder().setSource(
                                   this, Uri.parse(linkGltf.get(i)),
                                   RenderableSource.SourceType.GLB).build())

                           .setRegistryId(linkGltf.get(i))
                           .build()
                           .thenAccept(renderable -> Model6a = renderable)
                           .exceptionally(
                                   throwable -> {
                                       Toast toast =
                                               Toast.makeText(this, "این تصویر قابل پشتیبانی نیست", Toast.LENGTH_LONG
                                               );
                                       toast.setGravity(Gravity.CENTER, 0, 0);
                                       toast.show();
                                       return null;
                                   });
               }else if (i==6){

                   if (linkGltfImage.get(i).length()>5){
                       image7l.setVisibility(View.VISIBLE);
                       try {
                           Glide.with(this).load(linkGltfImage.get(i)).diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(true).into(image7l);
                       }catch (Exception e){
                           e.printStackTrace();
                       }
                   }
                   ModelRenderable.builder()
                           .setSource(this, RenderableSource.builder().setSource(
                                   this, Uri.parse(linkGltf.get(i)),
                                   RenderableSource.SourceType.GLB).build())

                           .setRegistryId(linkGltf.get(i))
                           .build()
                           .thenAccept(renderable -> Model7a = renderable)
                           .exceptionally(
                                   throwable -> {
                                       Toast toast =
                                               Toast.makeText(this, "این تصویر قابل پشتیبانی نیست", Toast.LENGTH_LONG
                                               );
                                       toast.setGravity(Gravity.CENTER, 0, 0);
                                       toast.show();
                                       return null;
                                   });
               }else if (i==7){

                   if (linkGltfImage.get(i).length()>5){
                       image8l.setVisibility(View.VISIBLE);
                       try {
                           Glide.with(this).load(linkGltfImage.get(i)).diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(true).into(image8l);
                       }catch (Exception e){
                           e.printStackTrace();
                       }
                   }
                   ModelRenderable.builder()
                           .setSource(this, RenderableSource.builder().setSource(
                                   this, Uri.parse(linkGltf.get(i)),
                                   RenderableSource.SourceType.GLB).build())

                           .setRegistryId(linkGltf.get(i))
                           .build()
                           .thenAccept(renderable -> Model8a = renderable)
                           .exceptionally(
                                   throwable -> {
                                       Toast toast =
                                               Toast.makeText(this, "این تصویر قابل پشتیبانی نیست", Toast.LENGTH_LONG
                                               );
                                       toast.setGravity(Gravity.CENTER, 0, 0);
                                       toast.show();
                                       return null;
                                   });
               }else if (i==8){

                   if (linkGltfImage.get(i).length()>5){
                       image9l.setVisibility(View.VISIBLE);
                       try {
                           Glide.with(this).load(linkGltfImage.get(i)).diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(true).into(image9l);
                       }catch (Exception e){
                           e.printStackTrace();
                       }
                   }
                   ModelRenderable.builder()
                           .setSource(this, RenderableSource.builder().setSource(
                                   this, Uri.parse(linkGltf.get(i)),
                                   RenderableSource.SourceType.GLB).build())

                           .setRegistryId(linkGltf.get(i))
                           .build()
                           .thenAccept(renderable -> Model9a = renderable)
                           .exceptionally(
                                   throwable -> {
                                       Toast toast =
                                               Toast.makeText(this, "این تصویر قابل پشتیبانی نیست", Toast.LENGTH_LONG
                                               );
                                       toast.setGravity(Gravity.CENTER, 0, 0);
                                       toast.show();
                                       return null;
                                   });
               }else if (i==9){

                   if (linkGltfImage.get(i).length()>5){
                       image10l.setVisibility(View.VISIBLE);
                       try {
                           Glide.with(this).load(linkGltfImage.get(i)).diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(true).into(image10l);
                       }catch (Exception e){
                           e.printStackTrace();
                       }
                   }
                   // Last slot: entry 9 fills Model10a, which the tap handler's final else branch
                   // places.
                   ModelRenderable.builder()
                           .setSource(this, RenderableSource.builder().setSource(
                                   this, Uri.parse(linkGltf.get(i)),
                                   RenderableSource.SourceType.GLB).build())

                           .setRegistryId(linkGltf.get(i))
                           .build()
                           .thenAccept(renderable -> Model10a = renderable)
                           .exceptionally(
                                   throwable -> {
                                       Toast toast =
                                               Toast.makeText(this, "این تصویر قابل پشتیبانی نیست", Toast.LENGTH_LONG
                                               );
                                       toast.setGravity(Gravity.CENTER, 0, 0);
                                       toast.show();
                                       return null;
                                   });
               }
            }
        }



        // When you build a Renderable, Sceneform loads its resources in the background while returning
        // a CompletableFuture. Call thenAccept(), handle(), or check isDone() before calling get().




        try {
            // Registered once. Each tap on a detected plane runs this handler with the hit result.
            // The surrounding try only catches failures while registering, not failures inside
            // later taps.
            arFragment.setOnTapArPlaneListener(

                    (HitResult hitResult, Plane plane, MotionEvent motionEvent) -> {


                        // Picks the renderable from SelectedAr using contains(). No slot name
                        // contains another: "image10l" does not contain "image1l" because a 0
                        // follows the 1, so slot 10 falls through to the final else.
                        if (SelectedAr.contains("image1l")){
                            // The selected model may still be loading or may have failed to load.
                            // The tap is then dropped without any feedback.
                            if (Model1a == null) {
                                return;
                            }
                            // Creates an ARCore anchor at the hit pose. The model attached below
                            // stays fixed to that real-world spot as tracking updates.
                            Anchor anchor = hitResult.createAnchor();
                            AnchorNode anchorNode = new AnchorNode(anchor);
                            // Attaching the anchor node to the scene is what puts it, and the
                            // model under it, into the rendered scene.
                            anchorNode.setParent(arFragment.getArSceneView().getScene());

                            // A TransformableNode under the anchor can be dragged, rotated and
                            // pinched through the fragment's transformation system.
                            TransformableNode model = new TransformableNode(arFragment.getTransformationSystem());
                            model.setParent(anchorNode);

                            // Pinch scaling is limited to between 0.5 and 1.5 times the model's
                            // size.
                            model.getScaleController().setMaxScale(1.5f);
                            model.getScaleController().setMinScale(.5f);

                            // Every tap adds a new anchor and node, so repeated taps place several
                            // copies. select() makes the newest copy the target of gestures.
                            model.setRenderable(Model1a);
                            model.select();
                        }else if (SelectedAr.contains("image2l")){
                            if (Model2a == null) {
                                return;
                            }
                            Anchor anchor = hitResult.createAnchor();
                            AnchorNode anchorNode = new AnchorNode(anchor);
                            anchorNode.setParent(arFragment.getArSceneView().getScene());

                            TransformableNode model = new TransformableNode(arFragment.getTransformationSystem());
                            model.setParent(anchorNode);

                            model.getScaleController().setMaxScale(1.5f);
                            model.getScaleController().setMinScale(.5f);

                            model.setRenderable(Model2a);
                            model.select();
                        }
                        else if (SelectedAr.contains("image3l")){
                            if (Model3a == null) {
                                return;
                            }
                            Anchor anchor = hitResult.createAnchor();
                            AnchorNode anchorNode = new AnchorNode(anchor);
                            anchorNode.setParent(arFragment.getArSceneView().getScene());

                            TransformableNode model = new TransformableNode(arFragment.getTransformationSystem());
                            model.setParent(anchorNode);

                            model.getScaleController().setMaxScale(1.5f);
                            model.getScaleController().setMinScale(.5f);

                            model.setRenderable(Model3a);
                            model.select();
                        }
                        else if (SelectedAr.contains("image4l")){
                            if (Model4a == null) {
                                return;
                            }
                            Anchor anchor = hitResult.createAnchor();
                            AnchorNode anchorNode = new AnchorNode(anchor);
                            anchorNode.setParent(arFragment.getArSceneView().getScene());

                            TransformableNode model = new TransformableNode(arFragment.getTransformationSystem());
                            model.setParent(anchorNode);

                            model.getScaleController().setMaxScale(1.5f);
                            model.getScaleController().setMinScale(.5f);

                            model.setRenderable(Model4a);
                            model.select();
                        }
                        else if (SelectedAr.contains("image5l")){
                            if (Model5a == null) {
                                return;
                            }
                            Anchor anchor = hitResult.createAnchor();
                            AnchorNode anchorNode = new AnchorNode(anchor);
                            anchorNode.setParent(arFragment.getArSceneView().getScene());

                            TransformableNode model = new TransformableNode(arFragment.getTransformationSystem());
                            model.setParent(anchorNode);

                            model.getScaleController().setMaxScale(1.5f);
                            model.getScaleController().setMinScale(.5f);

                            model.setRenderable(Model5a);

                            model.select();
                        }else if (SelectedAr.contains("image6l")){
                            if (Model6a == null) {
                                return;
                            }
                            Anchor anchor = hitResult.createAnchor();
                            AnchorNode anchorNode = new AnchorNode(anchor);
                            anchorNode.setParent(arFragment.getArSceneView().getScene());

                            TransformableNode model = new TransformableNode(arFragment.getTransformationSystem());
                            model.setParent(anchorNode);

                            model.getScaleController().setMaxScale(1.5f);
                            model.getScaleController().setMinScale(.5f);

                            model.setRenderable(Model6a);

                            model.select();
                        }
                        else if (SelectedAr.contains("image7l")){
                            if (Model7a == null) {
                                return;
                            }
                            Anchor anchor = hitResult.createAnchor();
                            AnchorNode anchorNode = new AnchorNode(anchor);
                            anchorNode.setParent(arFragment.getArSceneView().getScene());

                            TransformableNode model = new TransformableNode(arFragment.getTransformationSystem());
                            model.setParent(anchorNode);

                            model.getScaleController().setMaxScale(1.5f);
                            model.getScaleController().setMinScale(.5f);

                            model.setRenderable(Model7a);
                            model.select();
                        }
                        else if (SelectedAr.contains("image8l")){
                            if (Model8a == null) {
                                return;
                            }
                            Anchor anchor = hitResult.createAnchor();
                            AnchorNode anchorNode = new AnchorNode(anchor);
                            anchorNode.setParent(arFragment.getArSceneView().getScene());

                            TransformableNode model = new TransformableNode(arFragment.getTransformationSystem());
                            model.setParent(anchorNode);

                            model.getScaleController().setMaxScale(1.5f);
                            model.getScaleController().setMinScale(.5f);

                            model.setRenderable(Model8a);

                            model.select();
                        }
                        else if (SelectedAr.contains("image9l")){
                            if (Model9a == null) {
                                return;
                            }
                            Anchor anchor = hitResult.createAnchor();
                            AnchorNode anchorNode = new AnchorNode(anchor);
                            anchorNode.setParent(arFragment.getArSceneView().getScene());

                            TransformableNode model = new TransformableNode(arFragment.getTransformationSystem());
                            model.setParent(anchorNode);

                            model.getScaleController().setMaxScale(1.5f);
                            model.getScaleController().setMinScale(.5f);

                            model.setRenderable(Model9a);

                            model.select();
                        }else {
                            // Reached for "image10l" and for any other SelectedAr value.
                            if (Model10a == null) {
                                return;
                            }
                            Anchor anchor = hitResult.createAnchor();
                            AnchorNode anchorNode = new AnchorNode(anchor);
                            anchorNode.setParent(arFragment.getArSceneView().getScene());

                            TransformableNode model = new TransformableNode(arFragment.getTransformationSystem());
                            model.setParent(anchorNode);

                            model.getScaleController().setMaxScale(1.5f);
                            model.getScaleController().setMinScale(.5f);

                            model.setRenderable(Model10a);

                            model.select();
                        }



                    });
        }catch (Exception e){
            e.printStackTrace();
        }
    }
    /**
     * Name of the selected thumbnail slot. It is written only by the ten click listeners and read
     * by the tap handler, and it starts at slot 1.
     */
    String SelectedAr="image1l";

    /**
     * Returns false and displays an error message if Sceneform can not run, true if Sceneform can run
     * on this device.
     *
     * <p>Sceneform requires Android N on the device as well as OpenGL 3.0 capabilities.
     *
     * <p>Finishes the activity if Sceneform can not run
     */
    public static boolean checkIsSupportedDeviceOrFinish(final Activity activity) {
        // Below API 24 the method shows a toast, finishes the activity and returns before querying
        // OpenGL at all.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            Toast.makeText(activity, "دستگاه شما اندروید کمتر از 7 دارد", Toast.LENGTH_LONG).show();
            activity.finish();
            return false;
        }
        // Reads the GL ES version the device reports, as a string such as "3.2".
        String openGlVersionString =
                ((ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE))
                        .getDeviceConfigurationInfo()
                        .getGlEsVersion();
        // Parsing as a double compares major and minor parts together: "3.1" gives 3.1 and passes,
        // while "2.0" fails and finishes the activity.
        if (Double.parseDouble(openGlVersionString) < MIN_OPENGL_VERSION) {
            Toast.makeText(activity, "قابلیت اپن جی ال3 نیاز دارید", Toast.LENGTH_LONG).show();
            activity.finish();
            return false;
        }
        return true;
    }


    private File file = null;

    public int retryCount=1;
    public boolean retryCall=false;

    /**
     * Raw AsyncTask. doInBackground posts the add-to-cart form and returns the response text.
     * onPostExecute then runs on the UI thread, restores the views and reacts to the reply's
     * status.
     */
    public class AddToCard extends AsyncTask {
        /**
         * Set only after the full response has been read, so it stays null after any failure, and
         * onPostExecute then only restores the button.
         */
        private String result;
        /**
         * Address the POST is sent to. The request names its operation in the action field rather
         * than in the path.
         */
        private String linkcon = General.HOST_ADDRESS;
        /**
         * count fixes the quantity at 1, and datas receives a copy of the form body that was sent.
         */
        private String productId, count = "1", datas;

        /**
         * Created with the activity as context. It supplies the user's email and token and the
         * colors for the confirmation bar.
         */
        private Session session = new Session(HelloSceneformActivity.this);

        /**
         * Returns the raw response text, or null when any exception occurs. retryCall is cleared
         * at the start of each run.
         */
        @Override
        protected String doInBackground(Object[] params) {
            try {
                retryCall = false;

                // Builds an application/x-www-form-urlencoded body by encoding each key and value
                // as UTF-8 and joining the pairs with &. For idd "42" the body starts
                // action=add_to_cart&product_id=42.
                String data = URLEncoder.encode("action", "utf8") + "=" + URLEncoder.encode("add_to_cart", "utf8");
                data += "&" + URLEncoder.encode("product_id", "utf8") + "=" + URLEncoder.encode(idd + "", "utf8");


                // Every "kn" in the locale string is replaced by "fa", so a locale of "kn" is sent
                // as "fa" and other values are sent unchanged unless they contain those two
                // letters.
                data += "&" + URLEncoder.encode("osa_lang", "utf8") + "=" + URLEncoder.encode("" + General.locale.replace("kn", "fa"), "utf8");
                // Appending "" turns a null email into the text "null" rather than passing null to
                // the encoder.
                data += "&" + URLEncoder.encode("googleID", "utf8") + "=" + URLEncoder.encode(session.getUserEmail() + "", "utf8");
                data += "&" + URLEncoder.encode("quantity", "utf8") + "=" + URLEncoder.encode(count + "", "utf8");
                data += "&" + URLEncoder.encode("master_vendor_id", "utf8") + "=" + URLEncoder.encode(General.master_vendor_id + "", "utf8");
                data += "&" + URLEncoder.encode("userToken", "utf8") + "=" + URLEncoder.encode(session.getUserToken(), "utf8");


                URL url = new URL(linkcon);
                datas = data;
                URLConnection conn = url.openConnection();

                // For an http or https URL, setDoOutput(true) turns the request into a POST that
                // carries the form body.
                conn.setDoOutput(true);
                conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");

                conn.setRequestProperty("User-agent", "ShopClient");
                // Gives up connecting after 12 seconds. The IOException then reaches the catch and
                // the task returns null.
                conn.setConnectTimeout(12000);

                // Writing the body and closing the writer sends the request, and getInputStream
                // below then waits for the response.
                OutputStreamWriter wr = new OutputStreamWriter(conn.getOutputStream());
                wr.write(data);
                wr.flush();
                wr.close();

                // Decodes the reply as ISO-8859-1, which maps each byte to one char, using an
                // 8-character buffer.
                BufferedReader reader = new BufferedReader(new InputStreamReader(
                        conn.getInputStream(), "iso-8859-1"), 8);
                StringBuilder sb = new StringBuilder();
                String line;
                try {
                    // readLine drops line breaks, so a multi-line reply is joined into a single
                    // string. The JSON parse later does not need the breaks.
                    while ((line = reader.readLine()) != null) {
                        sb.append(line);
                    }
                } finally {
                    reader.close();
                }
                result = sb.toString();


                return sb.toString();

            } catch (IOException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }


            // Any failure above ends here with a null result. This includes a timeout, or an HTTP
            // status of 400 or above, which makes getInputStream throw.
            return null;
        }


        /**
         * Runs on the UI thread after doInBackground, whether that returned text or null. It reads
         * the result field rather than the o parameter; after a successful read both hold the same
         * text.
         */
        @Override
        protected void onPostExecute(Object o) {
            super.onPostExecute(o);

            // Restores the spinner and button first, so the user can try again even if handling
            // the response below fails.
            try{
                progAr.setVisibility(View.GONE);
                add_to_car_ar.setEnabled(true);
            }catch (Exception e){
                e.printStackTrace();
            }




            try {


                // A null result means the request failed. Nothing beyond the restored button is
                // shown to the user in that case.
                if (result != null) {
                    JSONObject jsonObject;


                    // Keep only the JSON that starts at the status field
                    try {
                        // split cuts the text at each "status": marker, and [1] keeps the part
                        // after the first marker, up to a second marker if there is one. Example:
                        // a reply of <br>{"status":true} becomes {"status":true}. With no marker
                        // the index throws, the empty catch leaves result unchanged, and the parse
                        // below runs on the raw text.
                        result = "{\"status\":" + result.split("\"status\":")[1];
                    } catch (Exception e) {
                    }
                    jsonObject = new JSONObject(result);
                    // getBoolean throws when status is missing or cannot be read as a boolean.
                    // Control then goes to the outer catch, and no message is shown.
                    boolean status = jsonObject.getBoolean("status");

                    if (status) {
                        // Runs only when the server reports success, before the confirmation bar
                        // is shown.
                        General.changeCardCunt();

                        // Shows a bottom bar for 6 seconds. Its colors come from hex strings in
                        // the session prefixed with "#". A stored value that Color.parseColor
                        // rejects makes it throw, and the outer catch absorbs that.
                        new CookieBar.Builder(HelloSceneformActivity.this)
                                .setTitle(getString(R.string.string_lang376))
                                .setMessage("")
                                .setDuration(6000L)
                                .setBackgroundColor(Color.parseColor("#" + session.getNavigationBg()))
                                .setActionColor(Color.parseColor("#" + session.geticonsColor()))
                                .setTitleColor(Color.parseColor("#" + session.geticonsColor()))
                                .setMessageColor(Color.parseColor("#" + session.geticonsColor()))
                                .setLayoutGravity(Gravity.BOTTOM)
                                .setAction(getString(R.string.string_lang375), new OnActionClickListener() {
                                    @Override
                                    public void onClick() {

                                        // The bar's action opens ActivityAddToCard with
                                        // "retrive_cart" passed as the action extra.
                                        Intent intent = new Intent(HelloSceneformActivity.this, ActivityAddToCard.class);
                                        intent.putExtra("action", "retrive_cart");
                                        startActivity(intent);


                                    }
                                })
                                .show();


                        try{

                            if (jsonObject.has("data")){
                                JSONObject pd=jsonObject.getJSONObject("data");
                                JSONArray items=pd.getJSONArray("items");

                                for (int i = 0; i <items.length() ; i++) {
                                    JSONObject pdata=items.getJSONObject(i);

                                    String itemId=pdata.getString("id");
                                    if (itemId.equals(idd)){
                                        try{


                                            JSONObject productFormule=pdata.getJSONObject("product_formule");
                                            if (productFormule.has("fixed")){
                                                try{

                                                    JSONObject fixed=productFormule.getJSONObject("fixed");
                                                    String quantity=fixed.getString("_bulkdiscount_quantity_1");
                                                    double dbQuan=Double.parseDouble(quantity);



                                                }catch (Exception e){

                                                }
                                            }



                                        }catch (Exception e){
                                            try{
                                                e.printStackTrace();
                                            }catch (Exception e1){
                                                e1.printStackTrace();
                                            }
                                        }
                                    }
                                }
                            }
                        }catch (Exception e){
                            e.printStackTrace();
                        }

                        return;
                    } else {
                        // Default text used when the reply has no error.message. A JSONException
                        // from that lookup leaves this default in place.
                        String error = "خطا در افزودن به سبد";
                        try {
                            error = jsonObject.getJSONObject("error").getString("message");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // Shown for any reply whose status is false.
                        Toast.makeText(HelloSceneformActivity.this, error, Toast.LENGTH_LONG).show();
                    }
                }

            } catch (Exception e) {

                // Reached when the reply is not JSON, has no usable status, or a color string
                // fails to parse. The spinner and button are set again here, and no message is
                // shown to the user.
                progAr.setVisibility(View.GONE);
                add_to_car_ar.setEnabled(true);


            }
        }
    }
}
