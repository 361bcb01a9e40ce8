package zalrevo.jalmetec.com.zalrevo.sign.up;

/**
 * The login requests go straight through ApiServices in the presenter.
 */
public class LoginModel implements LoginContract.Model {
}
