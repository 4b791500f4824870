package p.haeg.adapter;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.lang.reflect.Field;
import java.util.Objects;

/**
 * Result of a reflective search: the found object, its path and parent, and the field chain used
 * to reach it. Equality and hash use only the found object.
 */
public class ReflectionResult<T> {

	public T object;
	public String path;
	public Object parent;
	public int maxDeep;
	@Nullable
	public CachedFieldList<Field> cachedFields;

	public ReflectionResult(T object, String path, Object parent, int maxDeep) {
		this.object = object;
		this.path = path;
		this.parent = parent;
		this.maxDeep = maxDeep;
	}

	public ReflectionResult(T object, String path, @NonNull CachedFieldList<Field> cachedFields, Object parent, int maxDeep) {
		this(object, path, parent, maxDeep);
		// The field list is copied so later changes to the caller's list do not alter this result.
		this.cachedFields = new CachedFieldList<>(cachedFields);
	}

	public ReflectionResult() {
	}

	/**
	 * Follows the cached field path from {@code outer}, leaving out its last {@code maxDeeps} steps,
	 * to reach the object that many levels above this result.
	 *
	 * @param outer    some object which includes current reflection result
	 * @param maxDeeps number of levels to climb
	 * @return parent object from tree or null.
	 * <i>Null could be returned in case of: </i>
	 * 1. no cached fields
	 * 2. deeps param greater than the path length
	 * 3. the field read along the path does not succeed
	 */
	@Nullable
	public Object findParent(@NonNull Object outer, int maxDeeps) {
		if (cachedFields == null) return null;
		if (maxDeeps > cachedFields.size()) return null;
		// Example: with 5 cached fields and maxDeeps 2, the first 3 fields are read from outer.
		// maxDeeps 0 reads the full path back to this object.
		Object current = outer;
		try {
			for (Field field : cachedFields.subList(0, cachedFields.size() - maxDeeps)) {
				current = FieldAccessor.getValue(current, field);
				if (current == null) return null;
			}
		} catch (Exception e) {
			return null;
		}
		return current;
	}

	public T getObject() {
		return object;
	}

	public Object getParent() {
		return parent;
	}

	public String getPath() {
		return path;
	}

	@Nullable
	public CachedFieldList<Field> getCachedFields() {
		return cachedFields;
	}

	@Override
	public boolean equals(Object o) {
		if (this == o) return true;
		if (o == null || getClass() != o.getClass()) return false;
		ReflectionResult<?> that = (ReflectionResult<?>) o;
		return Objects.equals(object, that.object);
	}

	@Override
	public int hashCode() {
		return Objects.hash(object);
	}

	@Override
	public String toString() {
		return "ReflectionResult{" +
				"max deep=" + maxDeep + ",\n" +
				"path='" + path + '\'' + ",\n" +
				"parent=" + parent + ",\n" +
				"object=" + object + "\n" +
				'}';
	}

}
