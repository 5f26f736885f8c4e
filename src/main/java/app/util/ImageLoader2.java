/*
 * Wraps Glide to put images into views from URLs or drawable resources, with optional circle crop,
 * rounded corners, blur, fixed sizes, placeholders and priorities. Every loader first passes the
 * view's or caller's context through isContextValid, so no request starts for a destroyed
 * Activity. Views that are not ImageView receive the result as their background through a
 * CustomTarget. Several public methods only fix arguments and delegate to a fuller loader.
 * getAttributeIcon separately maps a gender and an attribute label to a drawable id.
 */
package app.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Priority;

import com.sparkly.passionwaves.R;

public class ImageLoader2 {
    /**
     * A null or non-Activity context counts as valid; an Activity is valid until it is destroyed,
     * so one that is finishing but not yet destroyed still passes.
     */
    private static boolean isContextValid(Context context) {
        if (context != null && (context instanceof Activity)) {
            return !((Activity) context).isDestroyed();
        }
        if (context != null && (context instanceof Activity)) {
            return !((Activity) context).isFinishing();
        }
        return true;
    }

    /**
     * The view's context is checked, but the request is bound to the context argument;
     * enableTransition turns on circle crop.
     */
    public static void loadImage(Context context, ImageView view, String url, int placeholderResId, int errorResId, boolean enableTransition, int size) {
        if (isContextValid(view.getContext())) {
            // A null, empty or whitespace-only URL shows the placeholder directly and starts no
            // request; "  " trims to empty and takes this path.
            if (url == null || TextUtils.isEmpty(url.trim())) {
                view.setImageResource(placeholderResId);
                return;
            }
            com.bumptech.glide.request.RequestOptions options = new com.bumptech.glide.request.RequestOptions();
            if (enableTransition) {
                options.circleCrop();
            }
            // Zero ids and non-positive sizes mean not set, so Glide's defaults stay; size 120
            // gives a 120 x 120 override.
            if (placeholderResId != 0) {
                options.placeholder(placeholderResId);
            }
            if (errorResId != 0) {
                options.error(errorResId);
            }
            if (size > 0) {
                options.override(size, size);
            }
            // A null context argument skips the load even though the view's context passed the
            // check.
            if (context != null) {
                ((com.bumptech.glide.RequestBuilder) com.bumptech.glide.Glide.with(context).load(new com.bumptech.glide.load.model.GlideUrl(url)).apply(options).dontAnimate()).into(view);
            }
        }
    }

    /**
     * Loads the drawable with no transformation, sizing or placeholder.
     */
    public static void loadResource(ImageView view, int resId) {
        if (isContextValid(view.getContext()) && view.getContext() != null) {
            ((com.bumptech.glide.RequestBuilder) com.bumptech.glide.Glide.with(view.getContext())
                    .load(Integer.valueOf(resId))
                    .dontAnimate())
                    .into(view);
        }
    }

    /**
     * Always circle-crops the drawable and scales it to width by height.
     */
    public static void loadResourceSized(ImageView view, int resId, int width, int height) {
        if (isContextValid(view.getContext())) {
            com.bumptech.glide.request.RequestOptions options = new com.bumptech.glide.request.RequestOptions();
            options.circleCrop();
            options.override(width, height);
            if (view.getContext() != null) {
                ((com.bumptech.glide.RequestBuilder) com.bumptech.glide.Glide.with(view.getContext()).load(Integer.valueOf(resId)).apply(options).dontAnimate()).into(view);
            }
        }
    }

    /** The same as loadUrl (the name the avatar views use). */
    public static void loadImage(ImageView view, String url) {
        loadUrl(view, url);
    }

    /**
     * No placeholder, no error image and no override, with circle crop on because enableTransition
     * is true.
     */
    public static void loadUrl(ImageView view, String url) {
        loadUrlFull(view, url, 0, 0, true, 0);
    }

    /**
     * A null or empty URL does nothing here, unlike loadUrlFull, which shows the placeholder.
     * R.drawable.defaultImage is always set on the options.
     */
    public static void loadUrlWithPriority(ImageView view, String url, int width, int height, Priority priority) {
        // Both checks must pass; otherwise the view keeps whatever it already shows.
        if (isContextValid(view.getContext()) && !TextUtils.isEmpty(url)) {
            com.bumptech.glide.request.RequestOptions options = new com.bumptech.glide.request.RequestOptions().error(R.drawable.defaultImage);
            options.priority(priority);
            // With a zero width or height, the override is set before apply(options), otherwise
            // after it; the same width and height are passed in both branches.
            if (width == 0 || height == 0) {
                if (view.getContext() != null) {
                    ((com.bumptech.glide.RequestBuilder) ((com.bumptech.glide.RequestBuilder) com.bumptech.glide.Glide.with(view.getContext()).load(new com.bumptech.glide.load.model.GlideUrl(url)).override(width, height)).apply(options).dontAnimate()).into(view);
                }
            } else if (view.getContext() != null) {
                ((com.bumptech.glide.RequestBuilder) ((com.bumptech.glide.RequestBuilder) com.bumptech.glide.Glide.with(view.getContext()).load(new com.bumptech.glide.load.model.GlideUrl(url)).apply(options).dontAnimate()).override(width, height)).into(view);
            }
        }
    }

    /**
     * Central URL loader that loadUrl, loadImage(view, url) and loadUrlAnimated delegate to;
     * circle crop, placeholder, error image and square override are each optional.
     */
    public static void loadUrlFull(ImageView view, String url, int placeholderResId, int errorResId, boolean enableTransition, int size) {
        if (isContextValid(view.getContext())) {
            if (url == null || TextUtils.isEmpty(url.trim())) {
                // With placeholderResId 0, as loadUrl passes, a blank URL sets resource 0 on the
                // view.
                view.setImageResource(placeholderResId);
                return;
            }
            com.bumptech.glide.request.RequestOptions options = new com.bumptech.glide.request.RequestOptions();
            if (enableTransition) {
                options.circleCrop();
            }
            if (placeholderResId != 0) {
                options.placeholder(placeholderResId);
            }
            if (errorResId != 0) {
                options.error(errorResId);
            }
            if (size > 0) {
                options.override(size, size);
            }
            // Both the check and Glide.with use the view's context, so the request is tied to that
            // screen's lifecycle and uses a 15000 ms timeout.
            if (view.getContext() != null) {
                ((com.bumptech.glide.RequestBuilder) ((com.bumptech.glide.RequestBuilder) com.bumptech.glide.Glide.with(view.getContext()).load(new com.bumptech.glide.load.model.GlideUrl(url)).apply(options).timeout(15000)).dontAnimate()).into(view);
            }
        }
    }

    /**
     * Same as loadUrl except that circle crop follows enableTransition.
     */
    public static void loadUrlAnimated(ImageView view, String url, boolean enableTransition) {
        loadUrlFull(view, url, 0, 0, enableTransition, 0);
    }

    /**
     * This loader blurs with BlurBitmapTransformation(25, 3); the other blurred loaders use (8,
     * 8), (3, 3) and (5, 10).
     */
    public static void loadResourceBlurred(View view, int resId, boolean enableBlur) {
        if (isContextValid(view.getContext())) {
            // The builder is typed for Drawable so the same request can feed either an ImageView
            // or the CustomTarget below.
            com.bumptech.glide.RequestBuilder<Drawable> builder = (com.bumptech.glide.RequestBuilder) com.bumptech.glide.Glide.with(view.getContext())
                    .load(Integer.valueOf(resId))
                    .dontAnimate();
            if (enableBlur) {
                builder.apply(com.bumptech.glide.request.RequestOptions.bitmapTransform(new BlurBitmapTransformation(25, 3)));
            }
            // An ImageView gets the drawable as its image; every other view gets it as its
            // background.
            if (view instanceof ImageView) {
                builder.into((ImageView) view);
            } else {
                // Clearing replaces the background with the cleared drawable, so a non-ImageView
                // lets go of the loaded drawable after its request is cleared.
                builder.into(new com.bumptech.glide.request.target.CustomTarget<Drawable>() {
                    @Override
                    public void onResourceReady(Drawable drawable, com.bumptech.glide.request.transition.Transition<? super Drawable> transition) {
                        view.setBackground(drawable);
                    }

                    @Override
                    public void onLoadCleared(Drawable drawable) {
                        view.setBackground(drawable);
                    }
                });
            }
        }
    }

    /**
     * Fixes blur on for loadViewUrlBlurred.
     */
    public static void loadViewUrl(View view, String str) {
        loadViewUrlBlurred(view, str, true);
    }

    /**
     * A blank URL clears the image or background with resource 0 and starts no request.
     * R.color.imagePlaceholder is passed to both builder calls ahead of the request.
     */
    public static void loadViewUrlBlurred(View view, String url, boolean blur) {
        if (isContextValid(view.getContext())) {
            if (url == null || TextUtils.isEmpty(url.trim())) {
                if (view instanceof ImageView) {
                    ((ImageView) view).setImageResource(0);
                } else {
                    view.setBackgroundResource(0);
                }

            } else {
                // Placeholder and error share one color, so a failed load looks the same as one
                // still in progress.
                com.bumptech.glide.RequestBuilder builder = (com.bumptech.glide.RequestBuilder) ((com.bumptech.glide.RequestBuilder) ((com.bumptech.glide.RequestBuilder) com.bumptech.glide.Glide.with(view.getContext())
                        .load(new com.bumptech.glide.load.model.GlideUrl(url))
                        .placeholder(R.color.imagePlaceholder))
                        .error(R.color.imagePlaceholder))
                        .dontAnimate();
                if (blur) {
                    builder.apply(com.bumptech.glide.request.RequestOptions.bitmapTransform(new BlurBitmapTransformation(8, 8)));
                }
                if (view instanceof ImageView) {
                    builder.into((ImageView) view);
                } else {
                    // A non-ImageView view takes the loaded drawable as its background, and on
                    // clearing it takes whatever drawable Glide passes.
                    builder.into(new com.bumptech.glide.request.target.CustomTarget<Drawable>() {
                        @Override
                        public void onResourceReady(Drawable drawable, com.bumptech.glide.request.transition.Transition<? super Drawable> transition) {
                            view.setBackground(drawable);
                        }

                        @Override
                        public void onLoadCleared(Drawable drawable) {
                            view.setBackground(drawable);
                        }
                    });
                }
            }

        }
    }

    /**
     * All four corners are rounded by corners; the placeholder, error image and square size apply
     * as named.
     */
    public static void loadResourceRounded(ImageView view, int resId, int corners, int placeholderResId, int errorResId, int size) {
        // No zero checks here, unlike loadUrlFull: the placeholder, error id and size go to Glide
        // as given, and only a drawable resource is loaded.
        if (isContextValid(view.getContext()) && view.getContext() != null) {
            ((com.bumptech.glide.RequestBuilder) ((com.bumptech.glide.RequestBuilder) com.bumptech.glide.Glide.with(view.getContext())
                    .load(Integer.valueOf(resId))
                    .dontAnimate())
                    .transform(new com.bumptech.glide.load.resource.bitmap.GranularRoundedCorners(corners, corners, corners, corners)).placeholder(placeholderResId).error(errorResId).override(size, size))
                    .into(view);
        }
    }

    /**
     * Fixes blur on for loadViewUrlSizedBlurred.
     */
    public static void loadViewUrlSized(View view, String url, int overrideSize) {
        loadViewUrlSizedBlurred(view, url, true, overrideSize);
    }

    /**
     * Differs from loadViewUrlBlurred: no placeholder or error color, a square override of
     * overrideSize, DiskCacheStrategy.ALL so both the fetched data and the resized result are
     * cached, and a (3, 3) blur.
     */
    public static void loadViewUrlSizedBlurred(View view, String url, boolean attemptBlur, int overrideSize) {
        if (isContextValid(view.getContext())) {
            // A blank URL clears the image or background and returns before any request is built.
            if (url == null || TextUtils.isEmpty(url.trim())) {
                if (view instanceof ImageView) {
                    ((ImageView) view).setImageResource(0);
                } else {
                    view.setBackgroundResource(0);
                }
                return;
            }

            com.bumptech.glide.RequestBuilder builder = (com.bumptech.glide.RequestBuilder) ((com.bumptech.glide.RequestBuilder) ((com.bumptech.glide.RequestBuilder) com.bumptech.glide.Glide.with(view.getContext())
                    .load(new com.bumptech.glide.load.model.GlideUrl(url))
                    .override(overrideSize, overrideSize))
                    .diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.ALL))
                    .dontAnimate();
            if (attemptBlur) {
                builder.apply(com.bumptech.glide.request.RequestOptions.bitmapTransform(new BlurBitmapTransformation(3, 3)));
            }

            // The same split as the other view loaders: an image for an ImageView, a background
            // for any other view.
            if (view instanceof ImageView) {
                builder.into((ImageView) view);
            } else {
                builder.into(new com.bumptech.glide.request.target.CustomTarget<Drawable>() {
                    @Override
                    public void onResourceReady(Drawable drawable, com.bumptech.glide.request.transition.Transition<? super Drawable> transition) {
                        view.setBackground(drawable);
                    }

                    @Override
                    public void onLoadCleared(Drawable drawable) {
                        view.setBackground(drawable);
                    }
                });
            }

        }
    }

    /**
     * Rounds all corners with RoundedCorners(corners) as a bitmap transform; no placeholder, error
     * image or size is set.
     */
    public static void loadResourceRoundCorners(ImageView view, int resId, int corners) {
        if (isContextValid(view.getContext())) {
            new com.bumptech.glide.request.RequestOptions();
            com.bumptech.glide.request.RequestOptions options = com.bumptech.glide.request.RequestOptions.bitmapTransform(new com.bumptech.glide.load.resource.bitmap.RoundedCorners(corners));
            if (view.getContext() != null) {
                ((com.bumptech.glide.RequestBuilder) com.bumptech.glide.Glide.with(view.getContext()).load(Integer.valueOf(resId)).dontAnimate()).apply(options).into(view);
            }
        }
    }

    /**
     * Fixes blur on for loadViewUrlOptional.
     */
    public static void loadViewUrlDefault(View view, String url) {
        loadViewUrlOptional(view, url, true);
    }

    /**
     * Same flow as loadViewUrlBlurred with an early return on a blank URL, the placeholder color
     * for loading and error, and a (5, 10) blur when attemptBlur is set.
     */
    public static void loadViewUrlOptional(View view, String url, boolean attemptBlur) {
        if (isContextValid(view.getContext())) {
            if (url == null || TextUtils.isEmpty(url.trim())) {
                if (view instanceof ImageView) {
                    ((ImageView) view).setImageResource(0);
                } else {
                    view.setBackgroundResource(0);
                }
                return;
            }

            com.bumptech.glide.RequestBuilder builder = (com.bumptech.glide.RequestBuilder) ((com.bumptech.glide.RequestBuilder) ((com.bumptech.glide.RequestBuilder) com.bumptech.glide.Glide.with(view.getContext())
                    .load(new com.bumptech.glide.load.model.GlideUrl(url))
                    .placeholder(R.color.imagePlaceholder))
                    .error(R.color.imagePlaceholder))
                    .dontAnimate();
            if (attemptBlur) {
                builder.apply(com.bumptech.glide.request.RequestOptions.bitmapTransform(new BlurBitmapTransformation(5, 10)));
            }

            // An ImageView gets the image; any other view gets the drawable as its background,
            // both on load and on clearing.
            if (view instanceof ImageView) {
                builder.into((ImageView) view);
            } else {
                builder.into(new com.bumptech.glide.request.target.CustomTarget<Drawable>() {

                    @Override
                    public void onResourceReady(Drawable drawable, com.bumptech.glide.request.transition.Transition<? super Drawable> transition) {
                        view.setBackground(drawable);
                    }

                    @Override
                    public void onLoadCleared(Drawable drawable) {
                        view.setBackground(drawable);
                    }
                });
            }

        }
    }

    /**
     * asGif().preload() only fetches and decodes into Glide's caches; no view is involved, and a
     * null or empty URL or an invalid context does nothing.
     */
    public static void loadGif(Context context, String url, com.bumptech.glide.request.RequestOptions options) {
        if (isContextValid(context) && !TextUtils.isEmpty(url)) {
            com.bumptech.glide.Glide.with(context).asGif().load(new com.bumptech.glide.load.model.GlideUrl(url)).apply(options).preload();
        }
    }

    /**
     * A null gender returns 0 before any switch; any gender other than "male" or "female",
     * ignoring case, uses the fallback set. Labels match exactly and case-sensitively, an unknown
     * label leaves 0, and attribute must not be null once gender is set, since a switch on a null
     * String throws.
     */
    public static int getAttributeIcon(String userGender, String attribute) {
        int resId = 0;
        if (userGender == null) {
            return 0;
        }
        // Example: ("MALE", "Freckles") gives R.drawable.maleFreckles, while ("male", "Long Legs")
        // gives 0 because the male set has no such label.
        if (userGender.equalsIgnoreCase("male")) {
            switch (attribute) {
                case "V Lines":
                    resId = R.drawable.maleVLines;
                    break;
                case "Hairy":
                    resId = R.drawable.maleHairy;
                    break;
                case "Freckles":
                    resId = R.drawable.maleFreckles;
                    break;
                case "Broad Shoulders":
                    resId = R.drawable.maleBroadShoulders;
                    break;
                case "Canine Tooth":
                    resId = R.drawable.maleCanineTooth;
                    break;
                case "Dimples":
                    resId = R.drawable.maleDimples;
                    break;
                case "Plus Sized":
                    resId = R.drawable.malePlusSized;
                    break;
                case "Full Beard":
                    resId = R.drawable.maleFullBeard;
                    break;
                case "Bald":
                    resId = R.drawable.maleBald;
                    break;
                case "Tattoo":
                    resId = R.drawable.maleTattoo;
                    break;
                case "Green Eyes":
                    resId = R.drawable.maleGreenEyes;
                    break;
            }
        } else if (userGender.equalsIgnoreCase("female")) {
            switch (attribute) {
                case "Long Lashes":
                    resId = R.drawable.femaleLongLashes;
                    break;
                case "Long Legs":
                    resId = R.drawable.femaleLongLegs;
                    break;
                case "Freckles":
                    resId = R.drawable.femaleFreckles;
                    break;
                case "Big Booty":
                    // The fallback set uses this same drawable for this label.
                    resId = R.drawable.bigBooty;
                    break;
                case "Canine Tooth":
                    resId = R.drawable.femaleCanineTooth;
                    break;
                case "Dimples":
                    resId = R.drawable.femaleDimples;
                    break;
                case "Plus Sized":
                    resId = R.drawable.femalePlusSized;
                    break;
                case "Bald":
                    resId = R.drawable.femaleBald;
                    break;
                case "Tattoo":
                    resId = R.drawable.femaleTattoo;
                    break;
                case "Full Lip":
                    resId = R.drawable.femaleFullLip;
                    break;
                case "Curvy":
                    resId = R.drawable.femaleCurvy;
                    break;
                case "Green Eyes":
                    resId = R.drawable.femaleGreenEyes;
                    break;
            }
        } else {
            // The fallback set covers every label of the male and female sets, 16 in all.
            switch (attribute) {
                case "V Lines":
                    resId = R.drawable.otherVLines;
                    break;
                case "Hairy":
                    resId = R.drawable.otherHairy;
                    break;
                case "Long Legs":
                    resId = R.drawable.otherLongLegs;
                    break;
                case "Freckles":
                    resId = R.drawable.otherFreckles;
                    break;
                case "Long Lashes":
                    resId = R.drawable.otherLongLashes;
                    break;
                case "Big Booty":
                    resId = R.drawable.bigBooty;
                    break;
                case "Broad Shoulders":
                    resId = R.drawable.otherBroadShoulders;
                    break;
                case "Canine Tooth":
                    resId = R.drawable.otherCanineTooth;
                    break;
                case "Dimples":
                    resId = R.drawable.otherDimples;
                    break;
                case "Plus Sized":
                    resId = R.drawable.otherPlusSized;
                    break;
                case "Full Beard":
                    resId = R.drawable.otherFullBeard;
                    break;
                case "Bald":
                    resId = R.drawable.otherBald;
                    break;
                case "Tattoo":
                    resId = R.drawable.otherTattoo;
                    break;
                case "Full Lip":
                    resId = R.drawable.otherFullLip;
                    break;
                case "Curvy":
                    resId = R.drawable.otherCurvy;
                    break;
                case "Green Eyes":
                    resId = R.drawable.otherGreenEyes;
                    break;
            }
        }
        return resId;
    }

    /**
     * Passes the context to Glide.with without the validity check the loaders use; the screen's
     * images are cleared when it stops (pausing here would hold back every later load on it).
     */
    public static void clearRequests(Context context) {
        com.bumptech.glide.Glide.with(context).clearOnStop();
    }

    /** Loads a picture into the cache ahead of showing it. */
    public static void preload(Context context, String url, com.bumptech.glide.request.RequestOptions options) {
        if (isContextValid(context) && !TextUtils.isEmpty(url)) {
            // Loads the URL string directly, not wrapped in GlideUrl as the display loaders do,
            // and only when the context is valid and the URL is non-empty.
            com.bumptech.glide.Glide.with(context).load(url).apply(options).preload();
        }
    }

    /** A picture with rounded corners of the given radius (px). */
    public static void loadRounded(ImageView view, String url, int corners) {
        // A null view is allowed here; a radius below 1 is raised to 1, so 0 or -5 gives 1 px.
        // CenterCrop runs first so the corners are rounded on the cropped image.
        if (view != null && isContextValid(view.getContext())) {
            com.bumptech.glide.Glide.with(view.getContext()).load(url)
                    .transform(new com.bumptech.glide.load.resource.bitmap.CenterCrop(),
                            new com.bumptech.glide.load.resource.bitmap.RoundedCorners(Math.max(1, corners)))
                    .into(view);
        }
    }

    /** A drawable with each corner rounded on its own (px): top left, top right, bottom right, bottom left. */
    public static void loadRoundedRes(ImageView view, int resId, int topLeft, int topRight, int bottomRight, int bottomLeft) {
        // A null view is allowed; unlike loadResourceRounded, there is no placeholder, error image
        // or override.
        if (view != null && isContextValid(view.getContext())) {
            com.bumptech.glide.Glide.with(view.getContext()).load(resId)
                    .transform(new com.bumptech.glide.load.resource.bitmap.GranularRoundedCorners(topLeft, topRight, bottomRight, bottomLeft))
                    .into(view);
        }
    }
}
