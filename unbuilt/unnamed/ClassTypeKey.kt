/*
 * Wraps a Java class as a key whose equality, hash and text depend only on that class; asking it
 * for members always throws, because reflection is unavailable.
 */
package unnamed

class ClassTypeKey(javaClass: Class<*>) : ClassContainer {
	@JvmField
	val javaClass: Class<*> = javaClass

	override fun getJavaClass(): Class<*> {
		return javaClass
	}

	override fun equals(other: Any?): Boolean {
		return other is ClassTypeKey && javaClass == other.javaClass
	}

	override fun getMembers(): Collection<*> {
		throw ReflectionUnavailableError()
	}

	override fun hashCode(): Int {
		return javaClass.hashCode()
	}

	override fun toString(): String {
		val builder = StringBuilder()
		builder.append(javaClass)
		builder.append(" (Kotlin reflection is not available)")
		return builder.toString()
	}
}
