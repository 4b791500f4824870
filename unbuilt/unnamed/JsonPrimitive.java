/*
 * Holds one non-null JSON number, string or boolean and converts between those forms on request.
 * Equality compares integral numbers by their long value and other numbers by their double value,
 * with NaN equal to NaN, and hashCode follows the same split.
 */
package unnamed;

import java.io.Serializable;
import java.math.BigInteger;
import java.util.Objects;

public final class JsonPrimitive extends JsonElement {
    public final Serializable value;
    public JsonPrimitive(Number number) {
        Objects.requireNonNull(number);
        this.value=number;
    }
    public JsonPrimitive(String value) {
        Objects.requireNonNull(value);
        this.value=value;
    }

    public JsonPrimitive(Boolean value) {
        Objects.requireNonNull(value);
        this.value=value;
    }

    /**
     * Integral means a BigInteger, Long, Integer, Short or Byte; a string of digits is never
     * integral, even though getAsNumber can wrap it.
     */
    public static boolean isIntegral(JsonPrimitive jsonPrimitive){
        return jsonPrimitive.value instanceof Number && (jsonPrimitive.getAsNumber() instanceof BigInteger || jsonPrimitive.getAsNumber() instanceof Long || jsonPrimitive.getAsNumber() instanceof Integer || jsonPrimitive.getAsNumber() instanceof Short || jsonPrimitive.getAsNumber() instanceof Byte);
    }
    @Override
    public boolean getAsBoolean() {
        // Non-boolean values go through their string form, so the number 1 or the string "yes"
        // gives false, and only "true" in any letter case gives true.
        return value instanceof Boolean ? (Boolean) value : Boolean.parseBoolean(getAsString());

    }

    @Override
    public int getAsInt() {
        // Numbers are narrowed with intValue, so 3.9 gives 3; strings must parse as a plain int,
        // or NumberFormatException is thrown.
        return value instanceof Number ? getAsNumber().intValue() : Integer.parseInt(getAsString());

    }

    @Override
    public String getAsString() {
        if(value instanceof Number){
            return getAsNumber().toString();
        }
        else if(value instanceof Boolean){
            return ((Boolean) value).toString();
        }
        else if(value instanceof String){
            return (String) value;
        }
        else throw new AssertionError("Unexpected value type: " + value.getClass());

    }

    @Override
    public boolean equals(Object obj) {
        if(this==obj) return true;
        if(obj==null||JsonPrimitive.class!=obj.getClass()) return false;
        JsonPrimitive that = (JsonPrimitive) obj;
        if(this.value==null){
            return that.value==null;
        }
        if(isIntegral(this) && isIntegral(that)){
            // Two integral values compare as longs, so Integer 5 equals Long 5; a BigInteger
            // beyond the long range is reduced to its low 64 bits first.
            return this.getAsNumber().longValue()==that.getAsNumber().longValue();
        }
        if(value instanceof Number && that.value instanceof Number){
            double a = this.getAsNumber().doubleValue();
            double b = that.getAsNumber().doubleValue();

            // NaN is made equal to NaN here, unlike with ==, so equals stays reflexive.
            return a==b ||(Double.isNaN(a) && Double.isNaN(b));
        }
        // Strings, booleans, or a number against a string fall back to the stored objects' equals,
        // so "1" never equals 1.
        return value.equals(that.value);
    }

    public Number getAsNumber() {
        if (value instanceof Number) {
            return (Number) value;
        }
        if (value instanceof String) {
            // A string comes back wrapped in a LazyNumber over its text rather than parsed here.
            return new LazyNumber((String) value);
        }
        Failures.fail("Primitive is neither a number nor a string");
        return null;
    }

    @Override
    public int hashCode() {
        if(value==null){
            return 31;
        }
        // Numbers hash through their double form, as equals compares mixed numbers, so an Integer
        // and an equal Double hash alike; adding 0.0 turns -0.0, which equals 0.0, into 0.0.
        if(isIntegral(this)){
            // Large longs lose precision in the double conversion, so distinct integral values can
            // share a hash while equals still tells them apart.
            long value = Double.doubleToLongBits(getAsNumber().longValue());
            return (int) (value ^ (value>>>32));
        }
        if (value instanceof Number) {
            long value = Double.doubleToLongBits(getAsNumber().doubleValue() + 0.0);
            return (int) (value ^ (value >>> 32));
        }
        return value.hashCode();
    }
}
