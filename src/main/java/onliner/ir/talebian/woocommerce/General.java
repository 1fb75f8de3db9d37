package onliner.ir.talebian.woocommerce;

/**
 * App-wide settings and state that the screens share.
 */
public class General {

    /**
     * The shop server's address that the cart requests are posted to. The host that starts the
     * app sets it; the default is the shop stand-in of stubs/ on this machine.
     */
    public static String HOST_ADDRESS = "http://localhost:8080/";

    /** The app's language code. Requests send it as osa_lang, with "kn" sent as "fa". */
    public static String locale = "fa";

    public static String master_vendor_id = "1";

    /** Number of products added to the cart, shown on the cart badge. */
    public static int cardCunt = 0;

    /** Called after the server has added a product to the cart. */
    public static void changeCardCunt() {
        cardCunt++;
    }
}
