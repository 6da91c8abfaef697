// Stand-in for Play services' GoogleApiClient.ConnectionCallbacks (a type only: nothing here calls it).
package app.client;

public interface ConnectionCallbacks {
}
