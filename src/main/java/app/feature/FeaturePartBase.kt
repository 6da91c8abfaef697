/*
 * Abstract subclass of FeaturePart that adds no members of its own.
 */
package app.feature

abstract class FeaturePartBase : FeaturePart()
