// Stand-in for the Branch SDK error passed to session listeners.
package d.a.b;

public class BranchError {

    /** The error message. */
    public final String a;

    public BranchError(String message) {
        this.a = message;
    }
}
