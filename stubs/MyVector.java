// Stand-in for the game client's vector class: a plain java.util.Vector.
public class MyVector extends java.util.Vector {
}
