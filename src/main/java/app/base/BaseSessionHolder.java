/*
 * Empty abstract base that adds nothing to HolderBase.
 */
package app.base;

import app.support.HolderBase;

public abstract class BaseSessionHolder extends HolderBase {
}
