/*
 * Collects image request settings, either from the shared defaults or copied from an earlier
 * request, and build() turns them into an ImageLoadRequest. In the builder, a null or 0 setting
 * means unset. build() resolves each unset setting in turn: first from the builder's own fields,
 * then from RequestDefaults, then from the target view or the context. The options the caller set
 * are stored unresolved in DefinedRequestOptions, which lets the copy constructor rebuild a
 * request and resolve it again.
 */
package unnamed;

import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import coil.target.GenericViewTarget;

import java.util.LinkedHashMap;
import java.util.List;

import okhttp3.Headers;

public final class ImageRequestBuilder {
    public final Context context;
    public RequestDefaults defaults;
    public ImageSizeResolver defaultSizeResolver;
    public LifecycleHandle lifecycle;
    public RequestTarget target;
    public Object data;
    public ImageSizeResolver sizeResolver;
    public int sizeMode;
    public int scale;
    public final List transformations;
    public final TagsBuilder eventListenerFactory;
    public final Headers.Builder headersBuilder;
    public final LinkedHashMap parameters;
    public final boolean allowHardware;
    public Boolean crossfadeEnabled;
    public int memoryCachePolicy;
    public final boolean allowConversionToBitmap;

    /**
     * Starts every optional setting at null or 0 so that build falls back to defaults. Headers,
     * parameters and tags have no builder yet, so build uses the empty constants for them.
     */
    public ImageRequestBuilder(final Context context) {
        this.context = context;
        this.defaults = ImageRequests.DEFAULTS;
        this.data = null;
        this.target = null;
        this.sizeMode = 0;
        this.transformations = EmptyListHolder.INSTANCE;
        this.eventListenerFactory = null;
        this.headersBuilder = null;
        this.parameters = null;
        this.allowHardware = true;
        this.crossfadeEnabled = null;
        this.allowConversionToBitmap = true;
        this.sizeResolver = null;
        this.scale = 0;
        this.lifecycle = null;
        this.defaultSizeResolver = null;
        this.memoryCachePolicy = 0;
    }

    /**
     * Copies the caller-set options from definedOptions rather than the resolved values, so a
     * rebuild resolves them again. Headers and parameters are copied into mutable builders.
     */
    public ImageRequestBuilder(final ImageLoadRequest request, final Context context) {
        this.context = context;
        this.defaults = request.defaults;
        this.data = request.data;
        this.target = request.target;
        final DefinedRequestOptions options = request.definedOptions;
        this.sizeMode = options.sizeMode;
        this.transformations = request.transformations;
        this.headersBuilder = request.headers.newBuilder();
        final RequestParameters params = request.parameters;
        this.parameters = Maps.toMutableMap(params.entries);
        this.allowHardware = request.allowHardware;
        this.crossfadeEnabled = options.crossfadeEnabled;
        this.allowConversionToBitmap = request.allowConversionToBitmap;
        final RequestTags tags = request.tags;
        // Throws NullPointerException early if the request carries no tags.
        tags.getClass();
        this.eventListenerFactory = new TagsBuilder(tags);
        this.sizeResolver = options.sizeResolver;
        this.scale = options.scale;
        // Lifecycle, default size resolver and memoryCachePolicy are kept only for the same
        // context, because build derives them from the context when unset.
        if (request.context == context) {
            this.lifecycle = request.lifecycle;
            this.defaultSizeResolver = request.defaultSizeResolver;
            this.memoryCachePolicy = request.memoryCachePolicy;
        } else {
            this.lifecycle = null;
            this.defaultSizeResolver = null;
            this.memoryCachePolicy = 0;
        }
    }

    public final ImageLoadRequest build() {
        Object obj = this.data;
        // Null data is replaced by RequestData.NONE, so the request never carries null data.
        if (obj == null) {
            obj = RequestData.NONE;
        }
        final Object data = obj;
        final RequestTarget target = this.target;
        final RequestDefaults defaults = this.defaults;
        final Bitmap.Config bitmapConfig = defaults.bitmapConfig;
        int sizeMode = this.sizeMode;
        // Size mode 0 means unset and takes the default's size mode.
        if (sizeMode == 0) {
            sizeMode = defaults.sizeMode;
        }
        final int resolvedSizeMode = sizeMode;
        final TransitionProvider transition = defaults.transition;
        final Headers.Builder headersBuilder = this.headersBuilder;
        Headers headers;
        if (headersBuilder != null) {
            headers = headersBuilder.build();
        } else {
            headers = null;
        }
        if (headers == null) {
            headers = ImageUtils.EMPTY_HEADERS;
        } else {
            final Bitmap.Config[] configs = ImageUtils.BITMAP_CONFIGS;
        }
        final LinkedHashMap parameters = this.parameters;
        RequestParameters builtParameters;
        if (parameters != null) {
            builtParameters = new RequestParameters(MapUtils.toImmutableMap(parameters));
        } else {
            builtParameters = null;
        }
        RequestParameters requestParameters;
        if (builtParameters == null) {
            requestParameters = RequestParameters.EMPTY;
        } else {
            requestParameters = builtParameters;
        }
        Boolean crossfadeEnabled = this.crossfadeEnabled;
        boolean crossfade;
        // Null crossfade takes the default; an explicit false overrides a default of true.
        if (crossfadeEnabled != null) {
            crossfade = crossfadeEnabled;
        } else {
            crossfade = defaults.crossfadeEnabled;
        }
        final RequestDefaults defaults2 = this.defaults;
        final int memoryPolicy = defaults2.memoryPolicy;
        final int diskPolicy = defaults2.diskPolicy;
        final int networkPolicy = defaults2.networkPolicy;
        final TaskDispatcher interceptorDispatcher = defaults2.interceptorDispatcher;
        final TaskDispatcher fetcherDispatcher = defaults2.fetcherDispatcher;
        final TaskDispatcher decoderDispatcher = defaults2.decoderDispatcher;
        final TaskDispatcher transformationDispatcher = defaults2.transformationDispatcher;
        LifecycleHandle lifecycle = this.lifecycle;
        final Context context2 = this.context;
        // With no lifecycle given, one is searched for, starting from the target view's context
        // when the target is a GenericViewTarget, and otherwise from the builder's context.
        if (lifecycle == null) {
            final RequestTarget target2 = this.target;
            Context context;
            if (target2 instanceof GenericViewTarget) {
                context = ((GenericViewTarget) target2).getView().getContext();
            } else {
                context = context2;
            }
            // Unwrap the context until one provides a lifecycle
            while (true) {
                if (context instanceof LifecycleProvider) {
                    lifecycle = ((LifecycleProvider) context).getLifecycle();
                } else {
                    if (context instanceof ContextWrapper) {
                        context = ((ContextWrapper) context).getBaseContext();
                        continue;
                    }
                    lifecycle = null;
                }
                // AlwaysActiveLifecycle is the fallback when the wrapper chain ends without a
                // provider, or when a provider returns null.
                if (lifecycle == null) {
                    lifecycle = AlwaysActiveLifecycle.INSTANCE;
                }
                break;
            }
        }
        ImageSizeResolver sizeResolver = this.sizeResolver;
        ImageSizeResolver defaultSizeResolver;
        // Order: the explicit resolver, then one copied from a same-context request. Otherwise an
        // ImageView with CENTER or MATRIX scale gets StaticSizeResolver, any other view gets its
        // bounds, and a target that is not a view gets the screen size of the builder's context.
        if (sizeResolver == null && (sizeResolver = this.defaultSizeResolver) == null) {
            final RequestTarget target3 = this.target;
            if (target3 instanceof GenericViewTarget) {
                final View targetView = ((GenericViewTarget) target3).getView();
                if (targetView instanceof ImageView) {
                    final ImageView.ScaleType scaleType = ((ImageView) targetView).getScaleType();
                    if (scaleType == ImageView.ScaleType.CENTER || scaleType == ImageView.ScaleType.MATRIX) {
                        final ImageSize originalSize = ImageSize.ORIGINAL;
                        defaultSizeResolver = new StaticSizeResolver();
                    } else {
                        defaultSizeResolver = new ViewBoundsSizeResolver(targetView);
                    }
                } else {
                    defaultSizeResolver = new ViewBoundsSizeResolver(targetView);
                }
            } else {
                defaultSizeResolver = new ScreenSizeResolver(context2);
            }
        } else {
            defaultSizeResolver = sizeResolver;
        }
        int resolvedScale;
        // The explicit scale wins, then the copied memoryCachePolicy. Otherwise the scale is
        // derived from a view: the view of an explicitly set ViewBoundsSizeResolver, or else the
        // target view.
        if ((resolvedScale = this.scale) == 0 && (resolvedScale = this.memoryCachePolicy) == 0) {
            final ImageSizeResolver currentResolver = this.sizeResolver;
            View resolverView;
            if (currentResolver instanceof ViewBoundsSizeResolver) {
                resolverView = ((ViewBoundsSizeResolver) currentResolver).view;
            } else {
                resolverView = null;
            }
            View view;
            if (resolverView == null) {
                final RequestTarget target4 = this.target;
                if (target4 instanceof GenericViewTarget) {
                    view = ((GenericViewTarget) target4).getView();
                } else {
                    view = null;
                }
            } else {
                view = resolverView;
            }
            int scaleValue;
            if ((view instanceof ImageView)) {
                final Bitmap.Config[] configs = ImageUtils.BITMAP_CONFIGS;
                final ImageView.ScaleType scaleType2 = ((ImageView) view).getScaleType();
                int mapping;
                // A null scale type maps to -1 and yields 1. Mapped values 1 to 4 yield 2, any
                // other ImageView scale type yields 1, and no ImageView at all yields 2.
                if (scaleType2 == null) {
                    mapping = -1;
                } else {
                    mapping = WhenMappings.$EnumSwitchMapping$1[scaleType2.ordinal()];
                }
                if (mapping != 1 && mapping != 2 && mapping != 3 && mapping != 4) {
                    scaleValue = 1;
                } else {
                    scaleValue = 2;
                }
            } else {
                scaleValue = 2;
            }
            resolvedScale = scaleValue;
        }
        final TagsBuilder eventListenerFactory = this.eventListenerFactory;
        RequestTags tags;
        if (eventListenerFactory != null) {
            tags = new RequestTags(MapUtils.toImmutableMap(eventListenerFactory.tags));
        } else {
            tags = null;
        }
        // Passes the resolved values along with the unresolved caller choices and the defaults,
        // which the copy constructor reads back.
        return new ImageLoadRequest(context2, data, target, bitmapConfig, resolvedSizeMode, this.transformations, transition, headers, requestParameters, this.allowHardware, crossfade, false, this.allowConversionToBitmap, memoryPolicy, diskPolicy, networkPolicy, interceptorDispatcher, fetcherDispatcher, decoderDispatcher, transformationDispatcher, lifecycle, defaultSizeResolver, resolvedScale, tags == null ? RequestTags.EMPTY : tags, new DefinedRequestOptions(this.sizeResolver, this.scale, this.sizeMode, this.crossfadeEnabled), this.defaults);
    }
}
