# Sourced by .ci/run and the README's commands: the JDK 25 and Maven 3.9 that the build needs.
export JAVA_HOME=$(ls -d /usr/lib/jvm/temurin-25-jdk-* | head -n 1)
export MAVEN_HOME=${MAVEN_HOME:-$HOME/.cache/fensalor-build/apache-maven-3.9.11}
export PATH="$JAVA_HOME/bin:$PATH"
