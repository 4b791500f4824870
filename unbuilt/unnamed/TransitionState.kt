/*
 * Drives a transition between states: Content and updateValue record a new target value, advance
 * samples every child animation and nested transition on each frame, and animateTo seeks to a
 * fixed initial and target pair. Progress lives in observable state holders, and a startTimeNanos
 * of Long.MIN_VALUE means no frame has been seen yet. The owner stores the committed state in
 * primary and sets secondary to true while running. advance writes the target into primary once
 * every animation and nested transition has finished.
 */
package unnamed

class TransitionState(
    val owner: TaggedHolder, val label: String
) {
    /**
     * valueState holds the target while currentState is read from the owner; the two differ while
     * a transition is in progress.
     */
    val valueState = EventChannel.mutableState(currentState, VariantHolder2.DEFAULT)
    val targetState = EventChannel.mutableState(TransitionScope(currentState, currentState), VariantHolder2.DEFAULT)
    val playTimeNanos = EventChannel.mutableState(0L, VariantHolder2.DEFAULT)
    val startTimeNanos = EventChannel.mutableState(Long.MIN_VALUE, VariantHolder2.DEFAULT)
    val isRunning = EventChannel.mutableState(true, VariantHolder2.DEFAULT)
    val transitions: StateList<TransitionAnimation> = EventChannel.mutableList()
    val subTransitions: StateList<TransitionState> = EventChannel.mutableList()

    fun Content(value: Any?, composer: Composer, changed: Int) {
        composer.startRestartGroup(-1493585151)
        // Bits 0xe describe value and bits 0x70 describe this. When the caller left them unset, 4
        // or 32 mark a change and 2 or 16 mark none.
        var dirty = if ((changed and 0xe) == 0) (if (composer.changed(value)) 4 else 2) or changed else changed
        if ((changed and 0x70) == 0) {
            dirty = dirty or if (composer.changed(this)) 32 else 16
        }
        // Masking with 0x5b gives 18 only when both slots are marked unchanged (2 and 16), so the
        // body is skipped only then and only if the composer allows skipping. While seeking, the
        // body does nothing at all.
        if ((dirty and 0x5b) == 18 && composer.isSkipping()) {
            composer.skipToGroupEnd()
        } else if (!isSeeking) {
            updateValue(value, composer, dirty and 0x7e)
            // An effect is launched when the target differs from the committed state, a start time
            // is already recorded, or updateValue has set isRunning.
            if (value != currentState || (startTimeNanos.value as Number).toLong() != Long.MIN_VALUE || isRunning.value as Boolean) {
                composer.startReplaceableGroup(1157296644)
                val changedThis = composer.changed(this)
                var effect = composer.rememberedValue()
                // The effect is rebuilt only when this changed or nothing was remembered yet, so
                // one instance is kept across recompositions.
                if (changedThis || effect === ComposerSentinel.EMPTY) {
                    effect = TransitionEffect(this, null)
                    composer.updateRememberedValue(effect)
                }
                composer.end(false)
                Effects.launchedEffect(composer, this, effect as Function2<Any?, Any?, Any?>)
            }
        }
        val scope = composer.endRestartGroup() ?: return
        // The restart block replays Content with the same arguments; its final 0 selects Content,
        // while updateValue registers 1.
        scope.updateBlock = TransitionRestart(this, value, changed, 0)
    }

    val currentState: Any? get() = (owner.primary as MutableValueState).value
    val segment: TransitionScope get() = targetState.value as TransitionScope
    val isSeekingState = EventChannel.mutableState(false, VariantHolder2.DEFAULT)
    val isSeeking: Boolean
        get() = isSeekingState.value as Boolean
    val derivedValue = DerivedState(TransitionValueLambda(this, 1))

    fun advance(frameTimeNanos: Long, durationScale: Float) {
        val startTime = (startTimeNanos.value as Number).toLong()
        // The first frame after a reset becomes the start time and sets the owner's secondary flag
        // to true.
        if (startTime == Long.MIN_VALUE) {
            startTimeNanos.value = frameTimeNanos
            (owner.secondary as MutableValueState).value = true
        }

        isRunning.value = false
        playTimeNanos.value = frameTimeNanos - (startTimeNanos.value as Number).toLong()

        var allFinished = true
        transitions.forEach {
            val previousFinished = it.isFinished.value as Boolean
            if (!previousFinished) {
                // Each animation's play time is the transition's play time minus its offset,
                // divided by durationScale. For example, 300 ms elapsed with a 100 ms offset and a
                // scale of 2 gives 100 ms. A scale of 0 jumps straight to the animation's end.
                val playTime =
                    if (durationScale == 0.0f) it.currentAnimation().durationNanos else
                        (((playTimeNanos.value as Number).toLong() - (it.offsetTimeNanos.value as Number).toLong()) / durationScale).toLong()

                it.animatedValue.value = it.currentAnimation().valueAtNanos(playTime)
                it.velocityVector = it.currentAnimation().velocityAtNanos(playTime)

                // A finished animation keeps its last value and is skipped on later frames.
                if (playTime >= it.currentAnimation().durationNanos) {
                    it.isFinished.value = true
                    it.offsetTimeNanos.value = 0L
                }
            }
            if (!(it.isFinished.value as Boolean)) {
                allFinished = false
            }
        }

        subTransitions.forEach {
            // A nested transition is advanced with the parent's play time only while its target
            // and committed state differ. If it still differs afterwards, the parent keeps
            // running.
            if (it.valueState.value != it.currentState) {
                it.advance((playTimeNanos.value as Number).toLong(), durationScale)
            }
            if (it.valueState.value != it.currentState) {
                allFinished = false
            }
        }

        // Committing valueState to the owner and restoring the Long.MIN_VALUE marker lets the next
        // change start from a fresh first frame.
        if (allFinished) {
            startTimeNanos.value = Long.MIN_VALUE
            (owner.primary as MutableValueState).value = valueState.value
            playTimeNanos.value = 0L
            (owner.secondary as MutableValueState).value = false
        }
    }

    fun animateTo(initial: Any?, target: Any?) {
        startTimeNanos.value = Long.MIN_VALUE
        (owner.secondary as MutableValueState).value = false
        // The state is rewritten only when it is not already seeking to exactly this initial and
        // target pair.
        if (!isSeeking || currentState != initial || valueState.value != target) {
            (owner.primary as MutableValueState).value = initial
            valueState.value = target
            isSeekingState.value = true
            targetState.value = TransitionScope(initial, target)
        }

        subTransitions.forEach {
            if (it.isSeeking) {
                it.animateTo(it.currentState, it.valueState.value)
            }
        }

        // Each animation is reset to its value and velocity at time zero.
        transitions.forEach {
            val initialValue = it.currentAnimation().valueAtNanos(0L)
            it.animatedValue.value = initialValue
            it.velocityVector = it.currentAnimation().velocityAtNanos(0L)
        }
    }


    fun updateValue(value: Any?, composer: Composer, changed: Int) {
        composer.startRestartGroup(-583974681)
        val dirty = if ((changed and 0xe) == 0) (if (composer.changed(value)) 4 else 2) or changed else changed
        if (((if ((changed and 0x70) == 0) dirty or (if (composer.changed(this)) 32 else 16) else dirty) and 0x5b) == 18 && composer.isSkipping()) {
            composer.skipToGroupEnd()
        } else if (!isSeeking) {
            val c = valueState
            // Nothing changes when the value equals the current target. Otherwise the old target
            // becomes both the committed state and the start of the new segment.
            if (c.value != value) {
                targetState.value = TransitionScope(c.value, value)
                (owner.primary as MutableValueState).value = c.value
                c.value = value

                // isRunning is raised only when no frame has started yet, which makes Content
                // launch the frame effect.
                if ((startTimeNanos.value as Number).toLong() == Long.MIN_VALUE) {
                    isRunning.value = true
                }

                transitions.forEach {
                    // Each animation is flagged for reset so that it can move toward the new
                    // target.
                    it.needsReset.value = true
                }
            }
        }
        val scope = composer.endRestartGroup() ?: return
        scope.updateBlock = TransitionRestart(this, value, changed, 1)
    }
}
