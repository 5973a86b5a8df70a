// The names of the chars the bot follows in support mode.
public class TargetList {
    public static MyVector names = new MyVector();

    public static boolean contains(String name) {
        // An empty list follows nobody in support mode.
        return names.contains(name);
    }
}
