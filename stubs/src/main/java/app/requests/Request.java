// Stand-in for the Firebase Crashlytics request a session task carries (a type only).
package app.requests;

public class Request {
}
