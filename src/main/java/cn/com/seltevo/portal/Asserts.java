package cn.com.seltevo.portal;

/**
 * 参数断言。失败时抛出{@link IllegalArgumentException}。
 */
public final class Asserts {
    private Asserts() {
    }

    public static <T> T notNull(T value) {
        if (value == null) {
            throw new IllegalArgumentException("value must not be null");
        }
        return value;
    }

    public static <T extends CharSequence> T notBlank(T value) {
        if (value == null || value.toString().trim().isEmpty()) {
            throw new IllegalArgumentException("value must not be blank");
        }
        return value;
    }

    /**
     * Passes when a value of the expected type can be handed out as the requested type.
     */
    public static void isType(Class<?> expected, Class<?> requested) {
        if (!notNull(requested).isAssignableFrom(expected)) {
            throw new IllegalArgumentException(expected.getName() + " is not of type " + requested.getName());
        }
    }
}
