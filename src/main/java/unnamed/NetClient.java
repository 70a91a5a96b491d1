package unnamed;

/**
 * The game center's network client. This build has none: GameScreen.netClient stays null.
 */
public class NetClient {
}
