/*
 * Links focus nodes into a tree read from composition locals, providing itself as the parent for
 * nodes below. Each node holds its own focus targets plus all of its descendants' targets, because
 * every add and remove is repeated on each ancestor. updateFocusState folds the held targets into
 * one status, reports it, and then recomputes each ancestor in turn.
 */
package unnamed

class FocusNode(
    val onStateChanged: (FocusStatus) -> Unit
) : LocalsConsumer, LocalProvider {
	var parent: FocusNode? = null
	val children = ItemVector<FocusNode>().apply {
		content = arrayOfNulls<FocusNode>(16)
		size = 0
	}
	val focusEvents = ItemVector<FocusTarget>().apply {
		content = arrayOfNulls<FocusTarget>(16)
		size = 0
	}

	fun addFocusEvent(focusEvent: FocusTarget) {
		focusEvents.add(focusEvent)
		parent?.addFocusEvent(focusEvent)
	}

	fun addFocusEvents(focusEvents: ItemVector<FocusTarget>) {
		this.focusEvents.addAll(this.focusEvents.size, focusEvents)
		parent?.addFocusEvents(focusEvents)
	}

	/**
	 * Example by ordinal: [3, 3] gives Deactivated, [3, 5] or [5, 3] gives Inactive, and [3, 1]
	 * gives the ordinal-1 target's state, with the last matching target winning.
	 */
	fun updateFocusState() {
		val newState =
			focusEvents.run {
				if (size == 0) {
					FocusStatus.Inactive
				} else if (size == 1) {
					(content[0] as FocusTarget).state
				} else {
					var candidate: FocusTarget? = null
					var onlyDeactivates: Boolean? = null

					if (size > 0) {
						val items = content
						var i = 0
						do {
							val event = items[i] as FocusTarget
							// Classified by the position of the state in its enum.
							when (event.state.ordinal) {
								0, 1, 2, 4 -> {
									onlyDeactivates = false
									candidate = event
								}
								3 -> {
									// Ordinal 3 marks only-deactivated only when nothing was seen
									// before, so any earlier other state keeps it false.
									if (onlyDeactivates == null) {
										onlyDeactivates = true
									}
								}
								5 -> onlyDeactivates = false
							}
						} while (++i < size)
					}

					val event = candidate
					val state = event?.state
					when {
						event != null && state != null -> state
						onlyDeactivates == true -> FocusStatus.Deactivated
						else -> FocusStatus.Inactive
					}
				}
			}

		onStateChanged(newState)
		parent?.updateFocusState()
	}

	/**
	 * Moves this node's collected targets out of the old ancestor chain and into the new one,
	 * keeping ancestor lists in step with the tree.
	 */
	override fun updateParentFromLocals(locals: LocalsScope) {
		val newParent = locals.read(FocusLocals.key) as FocusNode?
		if (newParent != parent) {
			val oldParent = parent
			if (oldParent != null) {
				oldParent.children.remove(this)
				oldParent.removeFocusEvents(focusEvents)
			}
			parent = newParent
			if (newParent != null) {
				newParent.children.add(this)
				newParent.addFocusEvents(focusEvents)
			}
		}
		parent = locals.read(FocusLocals.key) as FocusNode?
	}

	fun removeFocusEvent(focusEvent: FocusTarget) {
		focusEvents.remove(focusEvent)
		parent?.removeFocusEvent(focusEvent)
	}

	fun removeFocusEvents(focusEvents: ItemVector<FocusTarget>) {
		this.focusEvents.removeAll(focusEvents)
		parent?.removeFocusEvents(focusEvents)
	}
	override val key get() = FocusLocals.key
	override val value get() = this
}
