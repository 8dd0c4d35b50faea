// Stand-in for Fabric Loader's API (no registry serves it): only what this mod uses.
package net.fabricmc.api;

public @interface Environment {
	EnvType value();
}
