// Stand-in for Play services' GoogleApiClient.OnConnectionFailedListener (a type only: nothing here calls it).
package app.client;

public interface ConnectionFailedListener {
}
