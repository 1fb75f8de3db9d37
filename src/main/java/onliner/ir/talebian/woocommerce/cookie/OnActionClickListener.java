package onliner.ir.talebian.woocommerce.cookie;

/** Called when the action text of a {@link CookieBar} is tapped. */
public interface OnActionClickListener {
    void onClick();
}
