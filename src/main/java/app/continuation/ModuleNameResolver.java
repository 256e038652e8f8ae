/*
 * Finds the JVM module name of a continuation's class through reflection, returning null where the
 * module API is absent. The three reflective methods are looked up on the first call and cached in
 * a static field. If any lookup fails, a shared empty marker is cached instead, and every later
 * call returns null without trying again. Resolution chains Class.getModule, Module.getDescriptor
 * and ModuleDescriptor.name, stopping with null at any null step.
 */
package app.continuation;

import java.lang.reflect.Method;

import kotlin.coroutines.jvm.internal.BaseContinuationImpl;
import kotlin.jvm.internal.Intrinsics;

/**
 * Looks up the module name of a continuation's class via reflection.
 */
public final class ModuleNameResolver {
   /**
    * Null until the first lookup; afterwards it holds either the found methods or emptyMethods.
    */
   public static ModuleMethods cachedMethods;
   public final static ModuleNameResolver instance = new ModuleNameResolver();
   /**
    * Identity marker, compared with == in getModuleName, that means the lookup failed.
    */
   public final static ModuleMethods emptyMethods = new ModuleMethods((Method) null, (Method) null, (Method) null);
   
   public final String getModuleName(BaseContinuationImpl continuation) {
      try {
         Intrinsics.checkNotNullParameter(continuation, "continuation");
         ModuleMethods moduleMethods = cachedMethods;
         if (moduleMethods == null) {
            moduleMethods = loadModuleMethods(continuation);
         }
         if (moduleMethods == emptyMethods) {
            return null;
         }
         Method moduleMethod = moduleMethods.moduleMethod;
         if (moduleMethod == null) {
            return null;
         }
         // The class is the receiver, so this calls getModule() on the continuation's class.
         Object module = moduleMethod.invoke(continuation.getClass());
         if (module == null) {
            return null;
         }
         Method descriptorMethod = moduleMethods.descriptorMethod;
         if (descriptorMethod == null) {
            return null;
         }
         // An unnamed module has no descriptor, so this yields null and the method returns null.
         Object descriptor = descriptorMethod.invoke(module);
         if (descriptor == null) {
            return null;
         }
         Method nameMethod = moduleMethods.nameMethod;
         Object result;
         if (nameMethod != null) {
            result = nameMethod.invoke(descriptor);
         } else {
            result = null;
         }
         if (result instanceof String) {
            return (String) result;
         }
         return null;
      } catch (Throwable thrown) {
         // Reflection errors, checked ones included, propagate unwrapped and undeclared.
         throw rethrowUnchecked(thrown);
      }
   }
   
   public final ModuleMethods loadModuleMethods(BaseContinuationImpl continuation) {
      try {
         Method getModuleMethod = Class.class.getDeclaredMethod("getModule");
         // Both classes are loaded through the continuation's class loader; a missing class or
         // method falls into the catch and caches emptyMethods.
         Method moduleDescriptorMethod = continuation.getClass().getClassLoader().loadClass("java.lang.Module")
               .getDeclaredMethod("getDescriptor");
         Method moduleNameMethod = continuation.getClass().getClassLoader()
               .loadClass("java.lang.module.ModuleDescriptor").getDeclaredMethod("name");
         return cachedMethods = new ModuleMethods(getModuleMethod, moduleDescriptorMethod, moduleNameMethod);
      } catch (Exception e) {
         return cachedMethods = emptyMethods;
      }
   }
   
   // Rethrows any throwable without declaring checked exceptions.
   private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T {
      // The cast is erased, so the original throwable is thrown as is and no value is ever
      // returned.
      throw (T) thrown;
   }
   
   public final static class ModuleMethods {
      public final Method moduleMethod;
      public final Method descriptorMethod;
      public final Method nameMethod;
      
      public ModuleMethods(Method moduleMethod, Method descriptorMethod, Method nameMethod) {
         this.moduleMethod = moduleMethod;
         this.descriptorMethod = descriptorMethod;
         this.nameMethod = nameMethod;
      }
   }
}
