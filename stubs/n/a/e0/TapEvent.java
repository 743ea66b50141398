package n.a.e0;

/** Stand-in for the engine's input: what it hands to a tapped object. */
public class TapEvent {
}
