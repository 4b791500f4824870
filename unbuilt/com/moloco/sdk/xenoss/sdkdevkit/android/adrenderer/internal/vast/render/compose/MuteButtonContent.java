/*
 * Composable content that draws a mute/unmute icon button. Each call picks an icon from isMuted,
 * then builds and caches three pieces through the composer's remembered values: a volume-change
 * handler, a semantics block and a click handler. Each piece is rebuilt only when its inputs
 * change. The handler and semantics become a modifier chain, which goes to
 * ComposeButtons.iconButton together with the click handler and the size, padding, shape and
 * elevation fields.
 */
package com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.vast.render.compose;

import com.moloco.sdk.acm.http.HttpSwitchLambda;
import com.moloco.sdk.xenoss.sdkdevkit.android.core.services.VolumeInfo;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

import unnamed.ButtonShape;
import unnamed.ComposableContent;
import unnamed.ComposerConstants;
import unnamed.ComposerHandle;
import unnamed.ContentScope;
import unnamed.EmptyMarker;
import unnamed.EmptyModifier;
import unnamed.IconResource;
import unnamed.IndexedLambda;
import unnamed.ModifierChain;
import unnamed.ModifierExtensions;
import unnamed.ObservableState;
import unnamed.SemanticsModifiers;

public final class MuteButtonContent implements ComposableContent {
    public final boolean isMuted;
    public final IconResource unmutedIcon;
    public final IconResource mutedIcon;
    public final ObservableState volumeState;
    public final Function2 onMuteChanged;
    public final Function1 onClick;
    public final boolean isVisible;
    public final long width;
    public final long height;
    public final long padding;
    public final ButtonShape shape;
    public final long elevation;

    public MuteButtonContent(boolean isMuted, IconResource unmutedIcon, IconResource mutedIcon, ObservableState volumeState, Function2 onMuteChanged, Function1 onClick, boolean isVisible, long width, long height, long padding, ButtonShape shape, long elevation) {
        this.isMuted = isMuted;
        this.unmutedIcon = unmutedIcon;
        this.mutedIcon = mutedIcon;
        this.volumeState = volumeState;
        this.onMuteChanged = onMuteChanged;
        this.onClick = onClick;
        this.isVisible = isVisible;
        this.width = width;
        this.height = height;
        this.padding = padding;
        this.shape = shape;
        this.elevation = elevation;
    }

    /**
     * The third argument must be a Number and scope must be non-null, or the cast or the getClass
     * call throws; the number's value is discarded.
     */
    @Override
    public final Object invoke(Object obj, Object p1, Object o1) {
        ContentScope scope = (ContentScope) obj;
        ComposerHandle composer = (ComposerHandle) p1;
        ((Number) o1).intValue();
        scope.getClass();
        boolean isMuted = this.isMuted;
        IconResource volumeIcon = isMuted ? this.unmutedIcon : this.mutedIcon;
        ObservableState volumeState = this.volumeState;
        // The volume value is read once per call and must not be null, because volumeInfo.getClass
        // below throws on null.
        VolumeInfo volumeInfo = (VolumeInfo) volumeState.getValue();
        // Remembered values are read in a fixed sequence on each pass, so adding or reordering
        // these cached blocks changes which stored value each one receives.
        composer.startGroup(-133161099);
        boolean stateChanged = composer.changed(volumeState);
        Function2 onMuteChanged = this.onMuteChanged;
        // Using | instead of || makes every changed call run on each pass, whatever the earlier
        // ones return.
        boolean invalid = stateChanged | composer.changed(onMuteChanged) | composer.changedFlag(isMuted);
        Object toggleHandler = composer.rememberedValue();
        EmptyMarker empty = ComposerConstants.EMPTY;
        // The handler is rebuilt when any input changed, or on the first pass when the slot still
        // holds the EMPTY marker; otherwise the cached one is reused.
        if (invalid || toggleHandler == empty) {
            toggleHandler = new MuteToggleHandler(onMuteChanged, isMuted, volumeState);
            composer.updateRememberedValue(toggleHandler);
        }
        Function1 volumeChange = (Function1) toggleHandler;
        composer.endGroup(false);
        volumeInfo.getClass();
        volumeChange.getClass();
        IndexedLambda volumeLambda = new IndexedLambda(11, volumeInfo, volumeChange);
        ModifierChain btn = ModifierExtensions.withHandler(EmptyModifier.INSTANCE, volumeLambda);
        composer.startGroup(-133154015);
        // The key is a constant string, so after the first pass the cached semantics block is
        // normally reused.
        boolean tagChanged = composer.changed("mute_button");
        Object semanticsBlock = composer.rememberedValue();
        if (tagChanged || semanticsBlock == empty) {
            semanticsBlock = new HttpSwitchLambda(22);
            composer.updateRememberedValue(semanticsBlock);
        }
        Function1 semanticsProperties = (Function1) semanticsBlock;
        composer.endGroup(false);
        ModifierChain semantics = SemanticsModifiers.semantics(btn, false, semanticsProperties);
        composer.startGroup(-133147685);
        Function1 onClick = this.onClick;
        // The click handler depends on onClick, isMuted, volumeState and onMuteChanged, so a
        // change to any of them replaces it.
        boolean clickInvalid = composer.changed(onClick) | composer.changedFlag(isMuted) | composer.changed(volumeState)
                | composer.changed(onMuteChanged) | composer.changed(null);
        Object clickHandler = composer.rememberedValue();
        if (clickInvalid || clickHandler == empty) {
            clickHandler = new MuteClickHandler(onClick, isMuted, onMuteChanged, volumeState);
            composer.updateRememberedValue(clickHandler);
        }
        Function0 onButtonClick = (Function0) clickHandler;
        composer.endGroup(false);
        ComposeButtons.iconButton(volumeIcon, onButtonClick, semantics, this.isVisible, "mute/unmute", this.width, this.height, this.padding, this.shape, this.elevation, composer, 24576, 0);
        return Unit.INSTANCE;
    }
}
