/*
 * Acts as one adapter whose role is fixed when it is built: `kind` records the role and `delegate`
 * holds the one object that role works on. In the default role it compiles a parsed
 * regular-expression tree into a growable instruction array, joining fragments by patching their
 * unfilled exits. In other roles it builds protobuf message-info factories, combines several
 * buffered media loaders, reports image-format support, writes protobuf groups, and forwards menu,
 * ad, WebView message, viewability and analytics callbacks to the delegate. Every method casts
 * `delegate` to the type its role expects, so each method is only usable on a holder built for
 * that role.
 */
package unnamed;

import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.util.Log;
import android.view.MenuItem;
import android.webkit.WebView;

import androidx.appcompat.widget.ActionMenuView;
import androidx.appcompat.widget.Toolbar;

import com.google.android.gms.ads.mediation.InitializationCompleteCallback;
import com.google.firebase.crashlytics.internal.breadcrumbs.BreadcrumbSource;
import com.google.protobuf.Internal;

import io.bidmachine.AdListener;
import io.bidmachine.AdObjectImpl;
import io.bidmachine.AdRequest;
import io.bidmachine.AdResponse;
import io.bidmachine.AdView;
import io.bidmachine.IAd;
import io.bidmachine.protobuf.rendering.Rendering;
import io.bidmachine.protobuf.rendering.RenderingTaskPermission;

import java.io.IOException;
import java.lang.reflect.InvocationHandler;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

import org.chromium.support_lib_boundary.IsomorphicObjectBoundaryInterface;
import org.chromium.support_lib_boundary.JsReplyProxyBoundaryInterface;
import org.chromium.support_lib_boundary.WebMessageBoundaryInterface;
import org.chromium.support_lib_boundary.WebMessageListenerBoundaryInterface;
import org.chromium.support_lib_boundary.WebMessagePayloadBoundaryInterface;
import org.chromium.support_lib_boundary.WebMessagePortBoundaryInterface;
import org.json.JSONException;
import org.json.JSONObject;

public final class VariantHolder implements WebMessageListenerBoundaryInterface, PresenterCallback, MenuCallback,
        DrawableTarget, OnInitCallback, AdListener, TaskCallback, SdkInitHandler, AnalyticsEventSink,
        ApiRequestCallback, ViewabilityListener, StateListener, BreadcrumbSource, HoverCallback, BufferedLoader {
    /**
     * Built with kind 1, so `toString` returns "Bradford"; the matrix array itself becomes the
     * delegate.
     */
    public static final VariantHolder BRADFORD;
    /**
     * Pairs of inclusive code-point ranges, [0,9] and [11,1114111], covering every Unicode code
     * point up to 0x10FFFF except 10, the newline. `rune` compares a class against these exact
     * values to choose a specialised opcode.
     */
    public static final int[] ANY_CHAR_EXCEPT_NEWLINE;
    public static final int[] ANY_CHAR;
    /**
     * Fallbacks for the three protobuf-factory constructor branches, used when the reflective
     * `getInstance` lookup throws for any reason.
     */
    public static final ExploreInfoFactories EXPLORE_FALLBACK_FACTORY;
    public static final ProtoInfoFactories PROTO_FALLBACK_FACTORY;
    public static final DatastoreInfoFactories DATASTORE_FALLBACK_FACTORY;
    /**
     * Selects the role. The int constructor switches on it, and `toString` reads it, where 1 maps
     * to "Bradford".
     */
    public final int kind;
    /**
     * Its runtime type depends on `kind`: a regex program, a factory composite, an atomic value, a
     * loader array, a menu or ad object, and so on. A method called on a holder of the wrong role
     * fails with a ClassCastException at its first cast.
     */
    public Object delegate;

    static {
        // Bradford chromatic adaptation matrix
        float[] matrix = {0.8951F, -0.7502F, 0.0389F, 0.2664F, 1.7135F, -0.0685F, -0.1614F, 0.0367F, 1.0296F};
        BRADFORD = new VariantHolder(matrix, 1);
        ANY_CHAR_EXCEPT_NEWLINE = new int[]{0, 9, 11, 1114111};
        ANY_CHAR = new int[]{0, 1114111};
        EXPLORE_FALLBACK_FACTORY = new ExploreInfoFactories(1);
        PROTO_FALLBACK_FACTORY = new ProtoInfoFactories(1);
        DATASTORE_FALLBACK_FACTORY = new DatastoreInfoFactories(1);
    }

    /**
     * Kinds 3, 4 and 5 build a protobuf info-factory composite, and kinds 16, 18, 19 and 26 create
     * a fresh state object. Every other kind, including 0, starts an empty regex program. The
     * method returns straight after assigning `delegate`, so only one branch ever runs.
     */
    public VariantHolder(int kind) {
        this.kind = kind;
        switch (kind) {
            case 3:
                {
                    ExploreInfoFactory descriptorFactory;
                    // Reflection keeps the descriptor-based factory optional. If the class or
                    // method is absent, or the call throws, the static fallback factory is used,
                    // so construction never fails here.
                    try {
                        int initMarker = com.explorestack.protobuf.k.a;
                        descriptorFactory = (ExploreInfoFactory) com.explorestack.protobuf.k.class.getDeclaredMethod("getInstance", null)
                                .invoke(null, null);
                    } catch (Exception e) {
                        descriptorFactory = EXPLORE_FALLBACK_FACTORY;
                    }
                    // The generated factory is listed ahead of the descriptor-based one in the
                    // composite's array.
                    ExploreInfoFactory[] factories = {ExploreInfoFactories.GENERATED, descriptorFactory};
                    CompositeExploreInfoFactory composite = new CompositeExploreInfoFactory();
                    composite.factories = factories;
                    Charset charset = com.explorestack.protobuf.x3.a;
                    delegate = composite;
                    return;
                }
            case 4:
                {
                    ProtoInfoFactory descriptorFactory;
                    try {
                        descriptorFactory = (ProtoInfoFactory) Class.forName("com.google.protobuf.DescriptorMessageInfoFactory")
                                .getDeclaredMethod("getInstance", null).invoke(null, null);
                    } catch (Exception e) {
                        descriptorFactory = PROTO_FALLBACK_FACTORY;
                    }
                    ProtoInfoFactory[] factories = {ProtoInfoFactories.GENERATED, descriptorFactory};
                    CompositeProtoInfoFactory composite = new CompositeProtoInfoFactory();
                    composite.factories = factories;
                    // Wraps the assignment in a null check that names "messageInfoFactory". The
                    // composite was just created, so the check passes.
                    delegate = (ProtoInfoFactory) Internal.checkNotNull(composite, "messageInfoFactory");
                    return;
                }
            case 5:
                {
                    DatastoreRegistry registry = DatastoreRegistry.INSTANCE;
                    DatastoreInfoFactory descriptorFactory;
                    try {
                        descriptorFactory = (DatastoreInfoFactory) Class.forName("androidx.datastore.preferences.protobuf.DescriptorMessageInfoFactory")
                                .getDeclaredMethod("getInstance", null).invoke(null, null);
                    } catch (Exception e) {
                        descriptorFactory = DATASTORE_FALLBACK_FACTORY;
                    }
                    DatastoreInfoFactory[] factories = {DatastoreInfoFactories.GENERATED, descriptorFactory};
                    CompositeDatastoreInfoFactory composite = new CompositeDatastoreInfoFactory();
                    composite.factories = factories;
                    Charset charset = DatastoreInternal.CHARSET;
                    delegate = composite;
                    return;
                }
            // Plain state holders. Kind 16 starts a counter at 0, and kinds 18 and 19 wrap
            // `Checks` objects built with different arguments.
            case 16:
                delegate = new AtomicInteger(0);
                return;
            case 18:
                delegate = new Checks(17);
                return;
            case 19:
                delegate = new Checks(18);
                return;
            case 26:
                delegate = new StateStore();
                return;
            default:
                {
                    // The regex program starts with room for 10 instructions, grown by
                    // `newInstruction` as needed, and with a capture count of 2. Instruction 0 is
                    // added before any compilation, so every later fragment starts at index 1 or
                    // above, and index 0 can mark the fragment that never matches.
                    RegexProgram program = new RegexProgram(3);
                    program.instructions = new RegexInstruction[10];
                    program.count = 0;
                    program.numCaptures = 2;
                    delegate = program;
                    // instruction 0 always fails
                    newInstruction(5);
                    return;
                }
        }
    }

    /**
     * Produces a JSON object with a "name" string and a "parameters" object holding one entry per
     * bundle key. For example, name "purchase" with one int extra value=3 gives
     * {"name":"purchase","parameters":{"value":3}}. An empty bundle gives an empty parameters
     * object.
     */
    public static String buildEventJson(Bundle bundle, String name) throws JSONException {
        JSONObject event = new JSONObject();
        JSONObject parameters = new JSONObject();
        for (String key : bundle.keySet()) {
            parameters.put(key, bundle.get(key));
        }
        event.put("name", name);
        event.put("parameters", parameters);
        return event.toString();
    }

    /**
     * Appends an instruction carrying `flag` as its argument. The flags that `compile` passes are
     * the powers of two 1 through 32.
     */
    public RegexFragment emptyWidth(int flag) {
        RegexFragment fragment = newInstruction(4);
        RegexProgram program = (RegexProgram) this.delegate;
        int start = fragment.start;
        ((RegexInstruction[]) program.instructions)[start].arg = flag;
        // A patch-list entry packs an instruction index with one low bit naming which of its two
        // slots still needs a target. Here index `start` shifted left with bit 0 marks the single
        // open exit.
        fragment.patchList = start << 1;
        return fragment;
    }

    /**
     * Shrinks the draw area and moves the origin by the left and top amounts. For example, a
     * 100x50 size with inset(10,5,10,5) becomes 80x40 and the canvas translates by (10,5).
     */
    public void inset(float left, float top, float right, float bottom) {
        DrawContext context = (DrawContext) this.delegate;
        DrawCanvas canvas = context.getCanvas();
        long newSize = SizeUtil.packSize(SizeValue.width(context.getSize()) - (right + left),
                SizeValue.height(context.getSize()) - (bottom + top));
        // Both new dimensions are checked before anything changes. An inset larger than the size
        // leaves size and canvas untouched and reports an argument error instead.
        if (SizeValue.width(newSize) >= 0.0F && SizeValue.height(newSize) >= 0.0F) {
            context.setSize(newSize);
            canvas.translate(left, top);
            return;
        }
        Checks.argumentError("Width and height must be greater than or equal to zero");
    }

    /**
     * Appends one instruction with opcode `op` and returns a fragment whose start is the new index
     * and whose patch list is 0, meaning empty. Callers set the instruction's targets or patch
     * list afterwards.
     */
    public RegexFragment newInstruction(int op) {
        RegexProgram program = (RegexProgram) this.delegate;
        int count = program.count;
        RegexInstruction[] instructions = (RegexInstruction[]) program.instructions;
        // Doubles the array when full. With count 10 and length 10 the array is copied to length
        // 20 before slot 10 is written.
        if (count >= instructions.length) {
            program.instructions = Arrays.copyOf(instructions, instructions.length * 2);
        }
        RegexInstruction[] grown = (RegexInstruction[]) program.instructions;
        int pc = program.count;
        RegexInstruction instruction = new RegexInstruction();
        instruction.op = op;
        grown[pc] = instruction;
        program.count = pc + 1;
        return new RegexFragment(pc, 0, 2);
    }

    /**
     * An instruction with one open exit and no other effect. It stands in for empty literals,
     * empty concatenations and empty alternations.
     */
    public RegexFragment nop() {
        RegexFragment fragment = newInstruction(7);
        fragment.patchList = fragment.start << 1;
        return fragment;
    }

    /**
     * Builds a character-class instruction from inclusive range pairs, or from a single rune when
     * `runes` has one element. After setting the case-fold bit, it may swap the opcode for a
     * specialised one.
     */
    public RegexFragment rune(int flags, int[] runes) {
        RegexFragment fragment = newInstruction(8);
        RegexProgram program = (RegexProgram) this.delegate;
        int start = fragment.start;
        RegexInstruction instruction = ((RegexInstruction[]) program.instructions)[start];
        instruction.runes = runes;
        // Only bit 0 of `flags` is kept. It is cleared again below unless the class is one rune
        // whose `simpleFold` differs from itself, so multi-range classes never carry the fold bit.
        int foldCase = flags & 1;
        // case folding only matters for a single rune that has another case
        if (runes.length != 1 || UnicodeTables.simpleFold(runes[0]) == runes[0]) {
            foldCase = 0;
        }
        instruction.arg = foldCase;
        fragment.patchList = start << 1;
        // Opcode 9 covers a lone rune without folding and a one-range class [c,c]. For example,
        // runes {'x'} with fold bit 0 and runes {'x','x'} both become opcode 9.
        if ((foldCase & 1) == 0 && runes.length == 1 || runes.length == 2 && runes[0] == runes[1]) {
            instruction.op = 9;
            return fragment;
        }
        // A class equal to ANY_CHAR's single range gets opcode 10.
        if (runes.length == 2 && runes[0] == 0 && runes[1] == 1114111) {
            instruction.op = 10;
            return fragment;
        }
        // A class equal to ANY_CHAR_EXCEPT_NEWLINE's two ranges gets opcode 11. Any other
        // multi-range class keeps opcode 8.
        if (runes.length == 4 && runes[0] == 0 && runes[1] == 9 && runes[2] == 11 && runes[3] == 1114111) {
            instruction.op = 11;
        }
        return fragment;
    }

    /**
     * Builds a star loop. A new two-way instruction points one slot at the body and leaves the
     * other slot open as the loop's exit. The body's exits are then patched back to that
     * instruction, so the match may repeat the body or leave.
     */
    public RegexFragment loop(RegexFragment body, boolean nonGreedy) {
        RegexFragment fragment = newInstruction(1);
        RegexProgram program = (RegexProgram) this.delegate;
        int start = fragment.start;
        RegexInstruction instruction = ((RegexInstruction[]) program.instructions)[start];
        // The greedy form puts the body in `out` and leaves `arg` open (bit 1). The non-greedy
        // form puts the body in `arg` and leaves `out` open (bit 0).
        if (nonGreedy) {
            instruction.arg = body.start;
            fragment.patchList = start << 1;
        } else {
            instruction.out = body.start;
            fragment.patchList = start << 1 | 1;
        }
        // Closes the cycle. The body's pending exits now jump to the loop instruction, and only
        // the loop instruction's exit stays open.
        program.patch(body.patchList, start);
        return fragment;
    }

    /**
     * Maps image MIME types to a support level through two switches. JPEG, WebP, BMP and PNG
     * always get the top value 4. AVIF gets 4 only on SDK 34 or higher, and HEIC/HEIF only on SDK
     * 26 or higher. Any other image type, or too low an SDK, gets 1. Non-image or null MIME types
     * get 0.
     */
    public int supportsFormat(PlayerFormat format) {
        String mimeType = format.sampleMimeType;
        if (mimeType != null && MimeTypeUtil.isImage(mimeType)) {
            String imageMimeType = format.sampleMimeType;
            int sdkInt = PlatformInfo.SDK_INT;
            int index = -1;
            switch (imageMimeType) {
                case "image/avif":
                    index = 0;
                    break;
                case "image/heic":
                    index = 1;
                    break;
                case "image/heif":
                    index = 2;
                    break;
                case "image/jpeg":
                    index = 3;
                    break;
                case "image/webp":
                    index = 4;
                    break;
                case "image/bmp":
                    index = 5;
                    break;
                case "image/png":
                    index = 6;
                    break;
                default:
                    break;
            }
            // Example: "image/heic" on SDK 25 sets index 1, fails the SDK 26 check, breaks out,
            // and falls through to the value 1 result below.
            switch (index) {
                case 0:
                    if (sdkInt >= 34) {
                        return RendererSupport.create(4, 0, 0, 0);
                    }
                    break;
                case 1:
                case 2:
                    if (sdkInt >= 26) {
                        return RendererSupport.create(4, 0, 0, 0);
                    }
                    break;
                case 3:
                case 4:
                case 5:
                case 6:
                    return RendererSupport.create(4, 0, 0, 0);
                default:
                    break;
            }
            return RendererSupport.create(1, 0, 0, 0);
        }
        return RendererSupport.create(0, 0, 0, 0);
    }

    /**
     * Same table and SDK thresholds as `supportsFormat`, read from a different format type and SDK
     * source, and built with a different factory.
     */
    public int supportsMediaFormat(MediaFormatInfo format) {
        String mimeType = format.sampleMimeType;
        if (mimeType != null && MimeTypeHelper.isImage(mimeType)) {
            String imageMimeType = format.sampleMimeType;
            int sdkInt = DeviceInfo.SDK_INT;
            int index = -1;
            switch (imageMimeType) {
                case "image/avif":
                    index = 0;
                    break;
                case "image/heic":
                    index = 1;
                    break;
                case "image/heif":
                    index = 2;
                    break;
                case "image/jpeg":
                    index = 3;
                    break;
                case "image/webp":
                    index = 4;
                    break;
                case "image/bmp":
                    index = 5;
                    break;
                case "image/png":
                    index = 6;
                    break;
                default:
                    break;
            }
            switch (index) {
                case 0:
                    if (sdkInt >= 34) {
                        return CapabilitySupport.create(4, 0, 0, 0);
                    }
                    break;
                case 1:
                case 2:
                    if (sdkInt >= 26) {
                        return CapabilitySupport.create(4, 0, 0, 0);
                    }
                    break;
                case 3:
                case 4:
                case 5:
                case 6:
                    return CapabilitySupport.create(4, 0, 0, 0);
                default:
                    break;
            }
            return CapabilitySupport.create(1, 0, 0, 0);
        }
        return CapabilitySupport.create(0, 0, 0, 0);
    }

    public void translate(float left, float top) {
        ((DrawContext) delegate).getCanvas().translate(left, top);
    }

    /**
     * Writes a protobuf group: a start-group tag (wire type 3), the message body, then an
     * end-group tag (wire type 4) with the same field number. The schema writes through
     * `output.wrapper`, which the `DatastoreCodedOutput` constructor set to this holder.
     */
    public void writeGroup(int fieldNumber, Object value, DatastoreSchema schema) throws IOException {
        DatastoreCodedOutput output = (DatastoreCodedOutput) this.delegate;
        DatastoreMessageLite message = (DatastoreMessageLite) value;
        output.writeTag(fieldNumber, 3);
        schema.writeTo(message, output.wrapper);
        output.writeTag(fieldNumber, 4);
    }

    @Override
    public void onInitialized() {
        ((InitializationCompleteCallback) delegate).onInitializationSucceeded();
    }

    /**
     * Closing a submenu first closes the whole menu tree from its parent's root. The event is then
     * passed on to the presenter's callback, if one is set.
     */
    @Override
    public void onCloseMenu(MenuModel menu, boolean allMenusAreClosing) {
        if (menu instanceof SubMenuModel) {
            ((SubMenuModel) menu).parentMenu.getRootMenu().close(false);
        }
        PresenterCallback callback = ((MenuPresenter) delegate).callback;
        if (callback != null) {
            callback.onCloseMenu(menu, allMenusAreClosing);
        }
    }

    /**
     * Repeats passes until a pass makes no progress. Each pass recomputes the smallest pending
     * load position and lets the matching loaders continue. Long.MIN_VALUE from
     * `getNextLoadPositionUs` means no loader has pending work, which ends the loop at once with
     * the progress made so far.
     */
    @Override
    public boolean continueLoading(long positionUs) {
        boolean madeProgress = false;
        boolean madeProgressThisIteration;
        do {
            long nextLoadPositionUs = getNextLoadPositionUs();
            if (nextLoadPositionUs == Long.MIN_VALUE) {
                return madeProgress;
            }
            BufferedLoader[] loaders = (BufferedLoader[]) this.delegate;
            madeProgressThisIteration = false;
            for (BufferedLoader loader : loaders) {
                long loaderNextLoadPositionUs = loader.getNextLoadPositionUs();
                // A loader runs if it is at the overall minimum, or if its own next position is
                // not MIN_VALUE and is at or behind playback. For example, with loaders at 500 and
                // 2000 and positionUs 1000, only the first runs. With loaders at 800 and 900, both
                // run.
                if (loaderNextLoadPositionUs == nextLoadPositionUs
                        || (loaderNextLoadPositionUs != Long.MIN_VALUE && loaderNextLoadPositionUs <= positionUs)) {
                    madeProgressThisIteration |= loader.continueLoading(positionUs);
                }
            }
            madeProgress |= madeProgressThisIteration;
        } while (madeProgressThisIteration);
        return madeProgress;
    }

    @Override
    public void onStateChanged(boolean state) {
        ((AdObjectImpl) delegate).getUnifiedAd().e(state);
    }

    @Override
    public void onItemHoverExit(MenuModel menu, MenuItem item) {
        ((CascadingPopup) delegate).hoverHandler.removeCallbacksAndMessages(menu);
    }

    @Override
    public void onFail(SdkError error) {
        ((AdRequest) delegate).processApiRequestFail(error);
    }

    /**
     * Takes the minimum over loaders, skipping those that report Long.MIN_VALUE. For example,
     * {MIN_VALUE, 3000, 1200} gives 1200. If every loader reports MIN_VALUE, or the array is
     * empty, the MAX_VALUE seed survives and MIN_VALUE is returned.
     */
    @Override
    public long getBufferedPositionUs() {
        BufferedLoader[] loaders = (BufferedLoader[]) this.delegate;
        long bufferedPositionUs = Long.MAX_VALUE;
        for (BufferedLoader loader : loaders) {
            long loaderBufferedPositionUs = loader.getBufferedPositionUs();
            if (loaderBufferedPositionUs != Long.MIN_VALUE) {
                bufferedPositionUs = Math.min(bufferedPositionUs, loaderBufferedPositionUs);
            }
        }
        if (bufferedPositionUs == Long.MAX_VALUE) {
            return Long.MIN_VALUE;
        }
        return bufferedPositionUs;
    }

    /**
     * Same minimum-with-skip rule as `getBufferedPositionUs`, applied to next-load positions.
     * `continueLoading` relies on its MIN_VALUE result to stop.
     */
    @Override
    public long getNextLoadPositionUs() {
        BufferedLoader[] loaders = (BufferedLoader[]) this.delegate;
        long nextLoadPositionUs = Long.MAX_VALUE;
        for (BufferedLoader loader : loaders) {
            long loaderNextLoadPositionUs = loader.getNextLoadPositionUs();
            if (loaderNextLoadPositionUs != Long.MIN_VALUE) {
                nextLoadPositionUs = Math.min(nextLoadPositionUs, loaderNextLoadPositionUs);
            }
        }
        if (nextLoadPositionUs == Long.MAX_VALUE) {
            return Long.MIN_VALUE;
        }
        return nextLoadPositionUs;
    }

    /**
     * Feature names this message listener reports. `onPostMessage` separately checks the
     * array-buffer feature before reading a typed payload.
     */
    @Override
    public String[] getSupportedFeatures() {
        return new String[]{"WEB_MESSAGE_LISTENER", "WEB_MESSAGE_ARRAY_BUFFER"};
    }

    @Override
    public void onSuccess(AdResponse response) {
        ((AdRequest) delegate).processApiRequestSuccess(response);
    }

    @Override
    public void onLoadError(Drawable drawable) {}

    /**
     * True as soon as any loader reports loading; an empty array gives false.
     */
    @Override
    public boolean isLoading() {
        BufferedLoader[] loaders = (BufferedLoader[]) this.delegate;
        for (BufferedLoader loader : loaders) {
            if (loader.isLoading()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Sets the delegate that `onEvent` logs through. Events arriving before this call find a null
     * delegate and are dropped. The log line is written only when the tag is loggable at level 3,
     * Android's DEBUG.
     */
    @Override
    public void registerBreadcrumbHandler(BreadcrumbLogger handler) {
        this.delegate = handler;
        if (Log.isLoggable("FirebaseCrashlytics", 3)) {
            Log.d("FirebaseCrashlytics", "Registered Firebase Analytics event receiver for breadcrumbs", null);
        }
    }

    /**
     * Moves the painter into a loading state, converting the placeholder to a painter only when
     * one is given.
     */
    @Override
    public void onLoadStart(Drawable placeholder) {
        AsyncPainter painter = (AsyncPainter) this.delegate;
        painter.updateState(new LoadingState(placeholder != null ? painter.toPainter(placeholder) : null));
    }

    /**
     * Schedules the hovered submenu to open after a delay. All pending hover callbacks are cleared
     * first, then the hovered menu is looked up among the showing menus. The callback is posted
     * with `menu` as its token so `onItemHoverExit` can cancel it.
     */
    @Override
    public void onItemHoverEnter(MenuModel menu, MenuItemModel item) {
        CascadingPopup popup = (CascadingPopup) this.delegate;
        Handler handler = popup.hoverHandler;
        ShowingMenuInfo noInfo = null;
        // A null token removes every pending callback and message on the handler, not just those
        // for this menu.
        handler.removeCallbacksAndMessages(null);
        ArrayList showingMenus = popup.showingMenus;
        int size = showingMenus.size();
        int index = 0;
        while (true) {
            if (index >= size) {
                index = -1;
                break;
            }
            if (menu == ((ShowingMenuInfo) showingMenus.get(index)).menu) {
                break;
            }
            index++;
        }
        // A menu not in the showing list schedules nothing; the earlier clear still stands.
        if (index == -1) {
            return;
        }
        // The entry after the hovered menu, if any, is passed to the deferred action. When the
        // hovered menu is last in the list, `nextInfo` is null.
        index++;
        ShowingMenuInfo nextInfo = index < showingMenus.size() ? (ShowingMenuInfo) showingMenus.get(index) : noInfo;
        // open the hovered submenu after a short delay
        handler.postAtTime(new DeferredAction(this, nextInfo, item, menu, 1), menu, SystemClock.uptimeMillis() + 200L);
    }

    @Override
    public void onMenuModeChange(MenuModel menu) {
        MenuCallbackRelay callback = ((ActionMenuView) delegate).v;
        if (callback != null) {
            callback.onMenuModeChange(menu);
        }
    }

    /**
     * Forwards the request only when the submenu differs from the presenter's own menu and a
     * callback exists. In every other case it returns false.
     */
    @Override
    public boolean onOpenSubMenu(MenuModel menu) {
        MenuPresenter presenter = (MenuPresenter) this.delegate;
        if (menu != presenter.menu) {
            PresenterCallback callback = presenter.callback;
            if (callback != null) {
                return callback.onOpenSubMenu(menu);
            }
        }
        return false;
    }

    @Override
    public void onAdClicked(IAd ad) {
        AdView view = (AdView) this.delegate;
        if (view.externalListener != null) {
            view.externalListener.onAdClicked(view);
        }
    }

    @Override
    public void onAdExpired(IAd ad) {
        AdView view = (AdView) this.delegate;
        if (view.externalListener != null) {
            view.externalListener.onAdExpired(view);
        }
    }

    @Override
    public void onAdImpression(IAd ad) {
        AdView view = (AdView) this.delegate;
        if (view.externalListener != null) {
            view.externalListener.onAdImpression(view);
        }
    }

    @Override
    public void onAdLoadFailed(IAd ad, SdkError error) {
        AdView view = (AdView) this.delegate;
        if (view.externalListener != null) {
            view.externalListener.onAdLoadFailed(view, error);
        }
    }

    /**
     * Unlike the other ad callbacks, this one also calls `performShow` after notifying the
     * listener, whether or not a listener is set.
     */
    @Override
    public void onAdLoaded(IAd ad) {
        AdView view = (AdView) this.delegate;
        if (view.externalListener != null) {
            view.externalListener.onAdLoaded(view);
        }
        view.performShow();
    }

    @Override
    public void onAdShowFailed(IAd ad, SdkError error) {
        AdView view = (AdView) this.delegate;
        if (view.externalListener != null) {
            view.externalListener.onAdShowFailed(view, error);
        }
    }

    /**
     * Converts the WebView's raw message into `WebMessageData` and wraps each transferred port in
     * an adapter. The data, origin, frame flag and a reply-proxy adapter are then handed to the
     * delegate listener. Messages whose payload cannot be read are dropped without calling the
     * listener.
     */
    @Override
    public void onPostMessage(WebView view, InvocationHandler message, Uri sourceOrigin, boolean isMainFrame,
            InvocationHandler replyProxy) {
        WebMessageBoundaryInterface messageBoundary = (WebMessageBoundaryInterface) BoundaryReflection.castToSuppLibClass(
                WebMessageBoundaryInterface.class, message);
        InvocationHandler[] ports = messageBoundary.getPorts();
        // The adapter array matches the port count one to one; a message with no ports yields an
        // empty array.
        WebMessagePortAdapter[] portAdapters = new WebMessagePortAdapter[ports.length];
        for (int i = 0; i < ports.length; i++) {
            InvocationHandler port = ports[i];
            WebMessagePortAdapter portAdapter = new WebMessagePortAdapter(4);
            portAdapter.portBoundary = (WebMessagePortBoundaryInterface) BoundaryReflection.castToSuppLibClass(
                    WebMessagePortBoundaryInterface.class, port);
            portAdapters[i] = portAdapter;
        }
        WebMessageData data;
        // Typed payloads are read only when the array-buffer feature is supported. Otherwise the
        // message is taken as plain string data.
        if (WebViewFeatures.ARRAY_BUFFER_FEATURE.isSupportedByWebView()) {
            WebMessagePayloadBoundaryInterface payload = (WebMessagePayloadBoundaryInterface) BoundaryReflection.castToSuppLibClass(
                    WebMessagePayloadBoundaryInterface.class, messageBoundary.getMessagePayload());
            int type = payload.getType();
            // Payload type 0 is read as a string and type 1 as a byte array. Any other type leaves
            // `data` null, so the listener is skipped.
            if (type != 0) {
                if (type != 1) {
                    data = null;
                } else {
                    byte[] asArrayBuffer = payload.getAsArrayBuffer();
                    data = new WebMessageData(asArrayBuffer);
                }
            } else {
                String asString = payload.getAsString();
                data = new WebMessageData(asString);
            }
        } else {
            String text = messageBoundary.getData();
            data = new WebMessageData(text);
        }
        // The reply proxy is converted only for messages that will be delivered. `getOrCreatePeer`
        // receives a factory for the adapter to use if none exists yet.
        if (data != null) {
            IsomorphicObjectBoundaryInterface replyBoundary = (JsReplyProxyBoundaryInterface) BoundaryReflection.castToSuppLibClass(
                    JsReplyProxyBoundaryInterface.class, replyProxy);
            JsReplyProxyAdapter orCreatePeer = (JsReplyProxyAdapter) replyBoundary.getOrCreatePeer(
                    new CallableAdapter(replyBoundary, 6));
            ((PostMessageListener) delegate).onPostMessage(view, data, sourceOrigin, isMainFrame, orCreatePeer);
        }
    }

    /**
     * Reduces the permission result to a list of task buckets and calls the handler exactly once.
     * A null result, null response, null bucket list, or any throwable while reading them all
     * yield null.
     */
    @Override
    public void onSuccess(Object result) {
        RenderingTaskPermission permission = (RenderingTaskPermission) result;
        ArrayList buckets;
        if (permission != null) {
            try {
                RenderingTaskPermission.Response response = permission.getResponse();
                if (response != null) {
                    List<Rendering.Phase.Event.TaskBucket> taskBucketsList = response.getTaskBucketsList();
                    if (taskBucketsList != null) {
                        buckets = TaskBucketConverter.convert(taskBucketsList);
                    } else {
                        buckets = null;
                    }
                } else {
                    buckets = null;
                }
            } catch (Throwable e) {
                buckets = null;
            }
        } else {
            buckets = null;
        }
        ((ResultHandler) delegate).invoke(buckets);
    }

    /**
     * Failures reach the handler the same way as an empty success, with a null argument.
     */
    @Override
    public void onError(TaskFailure failure) {
        ((ResultHandler) delegate).invoke(null);
    }

    /**
     * Follows the listener to the toolbar's handler, then to the action bar's window callback, and
     * reports selection with feature id 0. It returns true only when every link exists and the
     * window callback returns true.
     */
    @Override
    public boolean onMenuItemSelected(MenuModel menu, MenuItem item) {
        MenuItemClickListener listener = ((ActionMenuView) delegate).A;
        if (listener != null) {
            MenuItemClickHandler handler = ((Toolbar) ((ToolbarMenuItemClickListener) listener).toolbar).G;
            if (handler != null ? ((MenuCallbackRelay) handler).host.actionBar.windowCallback.onMenuItemSelected(0, item) : false) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void onLoadSuccess(Drawable drawable) {}

    /**
     * Passes the position to every loader, in array order.
     */
    @Override
    public void reevaluateBuffer(long positionUs) {
        BufferedLoader[] loaders = (BufferedLoader[]) this.delegate;
        for (BufferedLoader loader : loaders) {
            loader.reevaluateBuffer(positionUs);
        }
    }

    /**
     * Logs the event as a breadcrumb, prefixed with "$A$:" before its JSON. For example, name
     * "login" with an empty bundle logs $A$:{"name":"login","parameters":{}}. A JSON failure logs
     * a warning and drops the event.
     */
    @Override
    public void onEvent(Bundle params, String name) {
        BreadcrumbLogger logger = (BreadcrumbLogger) this.delegate;
        if (logger != null) {
            try {
                String breadcrumb = "$A$:" + buildEventJson(params, name);
                logger.crashlytics.log(breadcrumb);
                return;
            } catch (JSONException e) {
                Log.w("FirebaseCrashlytics", "Unable to serialize Firebase Analytics event to breadcrumb.", null);
                return;
            }
        }
    }

    /**
     * Only kind 1 has a custom name; every other kind uses Object's default string.
     */
    @Override
    public String toString() {
        switch (kind) {
            case 1:
                return "Bradford";
            default:
                return super.toString();
        }
    }

    /**
     * Reports a failed viewability check as an `SdkError` with code 108 and the failure's message.
     * `onViewable` reports success on the same callback with a null error.
     */
    @Override
    public void onViewabilityFailed(VisibilityTarget target, ViewabilityFailure failure) {
        ((AdObjectImpl) this.delegate).getAdProcessCallback().onVisibilityTrackerViewabilityEvent(target,
                new SdkError(108, failure.message));
    }

    @Override
    public void onViewable(VisibilityTarget target) {
        ((AdObjectImpl) this.delegate).getAdProcessCallback().onVisibilityTrackerViewabilityEvent(target, null);
    }

    @Override
    public void onStarted() {}

    /**
     * Adds a capture instruction whose argument is a slot number. Slots come in pairs from
     * `compile`: capture group c uses 2c to open and 2c+1 to close. The count grows to the highest
     * slot plus one, so group 1 using slots 2 and 3 raises it to 4.
     */
    public RegexFragment capture(int arg) {
        RegexFragment fragment = newInstruction(3);
        int start = fragment.start;
        fragment.patchList = start << 1;
        RegexProgram program = (RegexProgram) this.delegate;
        ((RegexInstruction[]) program.instructions)[start].arg = arg;
        int numCaptures = program.numCaptures;
        int needed = arg + 1;
        if (numCaptures < needed) {
            program.numCaptures = needed;
        }
        return fragment;
    }

    /**
     * Patches every open exit of `first` to the start of `second`. The result enters at `first`
     * and exits where `second` exits. For example, first (start 3) and second (start 5) give start
     * 3 with second's patch list. If either side starts at index 0, the result is the fragment
     * (0,0).
     */
    public RegexFragment concat(RegexFragment first, RegexFragment second) {
        int firstStart = first.start;
        if (firstStart != 0) {
            int secondStart = second.start;
            if (secondStart != 0) {
                ((RegexProgram) this.delegate).patch(first.patchList, secondStart);
                return new RegexFragment(firstStart, second.patchList, 2);
            }
        }
        return new RegexFragment(0, 0, 2);
    }

    /**
     * Compiles a node recursively by its op ordinal and returns a fragment whose open exits the
     * caller must patch. Child fragments are appended to the same program before the parent's
     * joining instructions, so indices grow in compile order.
     */
    public RegexFragment compile(RegexNode node) {
        RegexProgram program = (RegexProgram) this.delegate;
        int op = EnumUtil.ordinal(node.op);
        RegexFragment result = null;
        int i = 0;
        switch (op) {
            // Ordinal 0 yields the fragment at index 0, with no instruction added.
            case 0:
                return new RegexFragment(0, 0, 2);
            case 1:
                return nop();
            case 2:
                {
                    // A literal becomes one rune instruction per code point, each carrying the
                    // node's flags, chained with `concat`. An empty literal compiles to a nop.
                    int[] runes = node.runes;
                    if (runes.length == 0) {
                        return nop();
                    }
                    int length = runes.length;
                    for (; i < length; i++) {
                        int[] single = {runes[i]};
                        RegexFragment next = rune(node.flags, single);
                        if (result != null) {
                            next = concat(result, next);
                        }
                        result = next;
                    }
                    return result;
                }
            case 3:
                {
                    int[] runes = node.runes;
                    return rune(node.flags, runes);
                }
            case 4:
                return rune(0, VariantHolder.ANY_CHAR_EXCEPT_NEWLINE);
            case 5:
                return rune(0, ANY_CHAR);
            case 6:
                return emptyWidth(1);
            case 7:
                return emptyWidth(2);
            case 8:
                return emptyWidth(4);
            case 9:
                return emptyWidth(8);
            case 10:
                return emptyWidth(16);
            case 11:
                return emptyWidth(32);
            case 12:
                {
                    // Capture group `cap` uses slots cap*2 and cap*2+1. The body is compiled
                    // between the two capture instructions and all three are chained.
                    RegexFragment open = capture(node.cap << 1);
                    RegexFragment body = compile(node.subs[0]);
                    RegexFragment close = capture(node.cap << 1 | 1);
                    return concat(concat(open, body), close);
                }
            // Ordinals 13 to 15 read bit 0x20 of the node's flags as the non-greedy switch.
            case 13:
                return loop(compile(node.subs[0]), (node.flags & 0x20) != 0);
            // Enters at the body rather than at the loop instruction, so the body must run once
            // before the loop can exit. The loop's open exit becomes the fragment's exit.
            case 14:
                {
                    RegexFragment body = compile(node.subs[0]);
                    boolean nonGreedy = (node.flags & 0x20) != 0;
                    return new RegexFragment(body.start, loop(body, nonGreedy).patchList, 2);
                }
            // A two-way instruction either enters the body or exits at once, with no jump back.
            // Its open slot and the body's exits are merged into one patch list.
            case 15:
                {
                    RegexFragment body = compile(node.subs[0]);
                    boolean nonGreedy = (node.flags & 0x20) != 0;
                    RegexFragment alt = newInstruction(1);
                    int altStart = alt.start;
                    RegexInstruction instruction = ((RegexInstruction[]) program.instructions)[altStart];
                    if (nonGreedy) {
                        instruction.arg = body.start;
                        alt.patchList = altStart << 1;
                    } else {
                        instruction.out = body.start;
                        alt.patchList = altStart << 1 | 1;
                    }
                    alt.patchList = program.append(alt.patchList, body.patchList);
                    return alt;
                }
            // Concatenation compiles each child in order and chains the fragments. With no
            // children it yields a nop.
            case 17:
                {
                    RegexNode[] subs = node.subs;
                    if (subs.length == 0) {
                        return nop();
                    }
                    int length = subs.length;
                    for (; i < length; i++) {
                        RegexFragment next = compile(subs[i]);
                        if (result != null) {
                            next = concat(result, next);
                        }
                        result = next;
                    }
                    return result;
                }
            // Alternation folds children left to right. Each new branch adds a two-way instruction
            // whose `out` is the alternatives so far and whose `arg` is the new branch, and their
            // exits are merged.
            case 18:
                {
                    RegexNode[] subs = node.subs;
                    if (subs.length == 0) {
                        return nop();
                    }
                    int length = subs.length;
                    for (; i < length; i++) {
                        RegexFragment next = compile(subs[i]);
                        if (result != null) {
                            int resultStart = result.start;
                            // A branch starting at index 0 is skipped and leaves `result`
                            // unchanged. When `result` itself starts at 0, the next branch simply
                            // replaces it.
                            if (resultStart != 0) {
                                if (next.start == 0) {
                                    continue;
                                }
                                RegexFragment alt = newInstruction(1);
                                int altStart = alt.start;
                                RegexInstruction instruction = ((RegexInstruction[]) program.instructions)[altStart];
                                instruction.out = resultStart;
                                instruction.arg = next.start;
                                alt.patchList = program.append(result.patchList, next.patchList);
                                result = alt;
                                continue;
                            }
                        }
                        result = next;
                    }
                    return result;
                }
            // Any unhandled ordinal reports a state error and returns null.
            default:
                Checks.stateError("regexp: unhandled case in compile");
                return null;
        }
    }

    /**
     * Generic role constructor: stores the given delegate for whichever role `kind` selects.
     */
    public VariantHolder(Object delegate, int kind) {
        this.kind = kind;
        this.delegate = delegate;
    }

    /**
     * Kind 28. The output is null-checked before it is stored.
     */
    public VariantHolder(DatastoreCodedOutput output) {
        kind = 28;
        DatastoreInternal.checkNotNull(output, "output");
        this.delegate = output;
        // Links the output back to this holder, so `writeGroup` can pass the output's wrapper to a
        // schema and nested writes route through here.
        output.wrapper = this;
    }

    /**
     * Kind 15, holding a mutable flag that starts at `value`.
     */
    public VariantHolder(boolean value) {
        kind = 15;
        delegate = new AtomicBoolean(value);
    }

    /**
     * Leaves `delegate` null. The boolean parameter only separates this overload from
     * `VariantHolder(int)`, so the kind switch does not run here.
     */
    public VariantHolder(int kind, boolean unused) {
        this.kind = kind;
    }
}
