// Stand-in for Luban's top.zibin.luban.CompressionPredicate, which no registry serves; written
// from this app's callers. false = keep this file as it is.
package top.zibin.luban;

public interface CompressionPredicate {
    boolean apply(String path);
}
